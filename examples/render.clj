;; Renders a few route results with garmetra.response and prints the Ring response maps.
;; Run: java -cp 'target/jvm-parts-1.0.0.jar:target/lib/*' clojure.main examples/render.clj
(require '[garmetra.response :refer [render]])

(def request {:request-method :get, :uri "/"})

(doseq [value ["<h1>Hello</h1>"
               {:status 404, :body "Not found"}
               (fn [request] (str "You asked for " (:uri request)))
               (atom (list "<p>" "a seq" "</p>"))
               (java.io.File. "index.html")
               nil]]
  (prn (render value request)))
