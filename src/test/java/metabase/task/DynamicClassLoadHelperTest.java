/*
 * Checks that Quartz can run a job whose class exists only because Clojure defined it at run time,
 * when the scheduler loads classes through DynamicClassLoadHelper. The @BeforeAll step stores the
 * generated job type and its promise in static fields that both tests share. One test runs the job
 * on a real scheduler and waits on the promise; the other calls the helper's loadClass overloads
 * directly.
 */
package metabase.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import clojure.java.api.Clojure;
import clojure.lang.IDeref;
import clojure.lang.IFn;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

class DynamicClassLoadHelperTest {
  static Class<?> jobClass;
  static Object ran;

  /** A job class that a Clojure namespace defines at run time, and the promise it delivers. */
  @BeforeAll
  static void defineJob() {
    IFn loadString = Clojure.var("clojure.core", "load-string");
    // load-string returns the value of its last form, so the cast yields the generated
    // RecordingJob class.
    jobClass = (Class<?>) loadString.invoke("(ns quartz-test-jobs)"
        + "(def ran (promise))"
        + "(deftype RecordingJob [] org.quartz.Job (execute [_ context] (deliver ran (.getJobDetail context))))"
        + "RecordingJob");
    // Derefing the var gives the promise, into which the job delivers its JobDetail.
    ran = ((IDeref) Clojure.var("quartz-test-jobs", "ran")).deref();
  }

  @Test
  void quartzCreatesTheHelperAndRunsAJob() throws Exception {
    Properties properties = new Properties();
    properties.setProperty("org.quartz.scheduler.instanceName", "helper-test");
    // Quartz instantiates the helper by this class name.
    properties.setProperty("org.quartz.scheduler.classLoadHelper.class", DynamicClassLoadHelper.class.getName());
    properties.setProperty("org.quartz.threadPool.threadCount", "1");
    Scheduler scheduler = new StdSchedulerFactory(properties).getScheduler();
    scheduler.start();
    try {
      scheduler.scheduleJob(JobBuilder.newJob(jobClass.asSubclass(Job.class)).withIdentity("recording").build(),
          TriggerBuilder.newTrigger().startNow().build());
      // Waits up to ten seconds; on timeout deref returns null and the next line fails.
      Object detail = ((clojure.lang.IBlockingDeref) ran).deref(10_000, null);
      // With no group given, the job is keyed in group DEFAULT, printed as group.name.
      assertEquals("DEFAULT.recording", String.valueOf(((org.quartz.JobDetail) detail).getKey()));
    } finally {
      // Passing true waits for running jobs to finish.
      scheduler.shutdown(true);
    }
  }

  @Test
  void everyLoadClassFormEndsInTheSuperclass() throws Exception {
    DynamicClassLoadHelper helper = new DynamicClassLoadHelper();
    helper.initialize();
    // The helper returns itself as the class loader.
    assertSame(helper, helper.getClassLoader());
    assertSame(jobClass, helper.loadClass(jobClass.getName(), Job.class));
    assertSame(jobClass, helper.loadClass(jobClass.getName()));
    assertSame(jobClass, helper.loadClass(jobClass.getName(), true));
    // Ordinary platform and library classes must resolve too, not only the generated one.
    assertSame(Job.class, helper.loadClass("org.quartz.Job", Job.class));
    assertSame(String.class, helper.loadClass("java.lang.String", false));
  }
}
