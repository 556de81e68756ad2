package garmetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clojure.java.api.Clojure;
import clojure.lang.IFn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResponseTest {
  static final Object REQUEST = Clojure.read("{:uri \"/\"}");
  static final String HTML = "{:status 200 :headers {\"Content-Type\" \"text/html; charset=utf-8\"} :body %s}";
  static IFn render;

  @BeforeAll
  static void requireNamespace() {
    Clojure.var("clojure.core", "require").invoke(Clojure.read("garmetra.response"));
    render = Clojure.var("garmetra.response", "render");
  }

  static Object eval(String code) {
    return Clojure.var("clojure.core", "load-string").invoke(code);
  }

  static void assertRenders(String expected, Object value) {
    assertEquals(Clojure.read(expected), render.invoke(value, REQUEST));
  }

  /** The response's status, Content-Type and body. */
  static Object[] parts(Object value) {
    Map<?, ?> response = (Map<?, ?>) render.invoke(value, REQUEST);
    Map<?, ?> headers = (Map<?, ?>) response.get(Clojure.read(":headers"));
    return new Object[] {response.get(Clojure.read(":status")), headers.get("Content-Type"),
        response.get(Clojure.read(":body"))};
  }

  @Test
  void rendersEachKindOfValue(@TempDir Path folder) throws Exception {
    assertTrue((Boolean) eval("(contains? (loaded-libs) 'garmetra.response)"));
    assertRenders("nil", null);
    assertRenders(String.format(HTML, "\"hi\""), "hi");
    assertRenders(String.format(HTML, "(1 2)"), Clojure.read("(1 2)"));
    assertRenders("{:status 404 :headers {} :body \"\"}", Clojure.read("{:status 404}"));
    assertRenders(String.format(HTML, "\"/\""), eval("(fn [request] (:uri request))"));
    assertRenders(String.format(HTML, "\"multi\""),
        eval("(defmulti response-test-multi :uri) (defmethod response-test-multi \"/\" [_] \"multi\")"));
    assertRenders(String.format(HTML, "\"deref\""), eval("(atom (delay \"deref\"))"));

    File page = Files.writeString(folder.resolve("page.html"), "<p>page</p>").toFile();
    Object[] file = parts(page);
    assertEquals(200L, file[0]);
    assertEquals("text/html", file[1]);
    assertSame(page, file[2]);
    Object[] url = parts(page.toURI().toURL());
    assertEquals("text/html", url[1]);
    assertEquals("<p>page</p>", new String(((InputStream) url[2]).readAllBytes()));
    assertEquals(null, parts(new File("notes.unknown-type"))[1]);
    InputStream stream = new ByteArrayInputStream(new byte[1]);
    assertEquals("application/octet-stream", parts(stream)[1]);
    assertSame(stream, parts(stream)[2]);
  }

  @Test
  void ownTypesRenderThroughTheProtocol() {
    eval("(defrecord ResponseTestPage [title])"
        + "(extend-protocol garmetra.response/Renderable ResponseTestPage"
        + "  (render [page request] {:status 201 :body (:title page)}))");
    assertRenders("{:status 201 :body \"record\"}", eval("(->ResponseTestPage \"record\")"));
    // What a fn returns is rendered through the var, so the extension applies to it too.
    assertRenders("{:status 201 :body \"from fn\"}", eval("(fn [_] (->ResponseTestPage \"from fn\"))"));
    assertRenders("{:status 202}",
        eval("(reify garmetra.response.Renderable (render [_ request] {:status 202}))"));
  }

  @Test
  void aTypeWithNoImplementationThrows() {
    IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, () -> render.invoke(42L, REQUEST));
    assertEquals("No implementation of method: :render of protocol: #'garmetra.response/Renderable"
        + " found for class: java.lang.Long", missing.getMessage());
  }
}
