package de.ixdatra.logviewer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once and runs test code on the FX thread.
 */
public final class FxTestUtil {

    static {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    private FxTestUtil() {
    }

    public static <T> T onFx(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    /** Waits until the FX events queued so far have run. */
    public static void waitFx() throws Exception {
        onFx(() -> null);
    }

    /** Removes the files the program keeps in its working directory, as on a first start. */
    public static void firstStart() {
        for (String name : new String[] {"lastAccessList.json", "lastOpenTabs.json", "exportConfig.json", "menuConfig.json",
                "highlightelements.json"}) {
            new File(name).delete();
        }
    }
}
