package app.core;

/**
 * The bootstrap injected into a background run's page at document start (or when the page
 * starts, where that is unsupported), so it runs once only. `__APPMINT_RUN__` is replaced by the
 * run envelope `{"name", "runId"}`; the page ends the run with
 * `DorleTec.backgroundDone(window.__appmintRun.runId, JSON.stringify(result))`.
 */
public final class BackgroundRunScript {

    /**
     * The guard leaves an earlier envelope in place when the script runs a second time.
     */
    public static final String template =
            "(function(){if(window.__appmintRun)return;window.__appmintRun=__APPMINT_RUN__;})();";
}
