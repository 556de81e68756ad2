;; Defines a job with deftype, starts Quartz with metabase.task.DynamicClassLoadHelper as its
;; ClassLoadHelper, runs the job once and shuts Quartz down.
;; Run: java -cp 'target/jvm-parts-1.0.0.jar:target/lib/*' clojure.main examples/quartz_job.clj
(import '[org.quartz JobBuilder TriggerBuilder]
        'org.quartz.impl.StdSchedulerFactory
        'java.util.Properties)

(def done (promise))

(deftype HelloJob []
  org.quartz.Job
  (execute [_ context]
    (println "HelloJob ran at" (.getFireTime context))
    (deliver done true)))

(let [properties (doto (Properties.)
                   (.setProperty "org.quartz.scheduler.classLoadHelper.class"
                                 "metabase.task.DynamicClassLoadHelper")
                   (.setProperty "org.quartz.threadPool.threadCount" "1"))
      scheduler (.getScheduler (StdSchedulerFactory. properties))]
  (.start scheduler)
  (.scheduleJob scheduler
                (.build (JobBuilder/newJob HelloJob))
                (.build (.startNow (TriggerBuilder/newTrigger))))
  (deref done 10000 :timed-out)
  (.shutdown scheduler true)
  (println "Quartz shut down"))
