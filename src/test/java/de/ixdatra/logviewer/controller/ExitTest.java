/*
 * Checks that tabs saved from the last run are opened again at start, and that closing the program
 * asks first. With "Nein" the window stays open and nothing is stored. With "Ja" the open tabs are
 * written to LAST_OPEN_TABS and the program's timer threads stop. Both lists are prepared directly
 * through JSONHandler before the window starts.
 */
package de.ixdatra.logviewer.controller;

import static de.ixdatra.logviewer.FxTestUtil.answerDialog;
import static de.ixdatra.logviewer.FxTestUtil.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdatra.logviewer.FxTestUtil;
import de.ixdatra.logviewer.FxTestUtil.MainWindow;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.JSONHandler.FileType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Restoring the tabs of the last run, and exiting; Ja ends the JavaFX toolkit of this JVM.
 */
class ExitTest {

    @TempDir
    Path dir;

    @Test
    void restoresTabsAndExitSavesThem() throws Exception {
        FxTestUtil.firstStart();
        File log = dir.resolve("app.log").toFile();
        Files.writeString(log.toPath(), TextTabTest.LINES);
        // Both lists name the log file, so starting the window restores exactly one tab.
        JSONHandler.storeFiles(List.of(log.getAbsolutePath()), FileType.LAST_OPEN_TABS);
        JSONHandler.storeFiles(List.of(log.getAbsolutePath()), FileType.LAST_ACCESS_LIST);

        MainWindow window = FxTestUtil.startMainWindow();
        onFx(() -> assertEquals(1, window.tabs().getTabs().size()));
        // The stored list is emptied after the start. Anything found in it later must have been
        // written by the exit.
        JSONHandler.storeFiles(List.of(), FileType.LAST_OPEN_TABS);

        // the window's close button asks; Nein keeps the program running and saves nothing
        var no = answerDialog("Nein");
        // The answer is set up before the close request is fired, because the dialog appears
        // during that call and only the background thread can click it.
        onFx(() -> {
            window.stage.fireEvent(new WindowEvent(window.stage, WindowEvent.WINDOW_CLOSE_REQUEST));
            return null;
        });
        assertEquals("Möchten Sie die Anwendung wirklich beenden?", no.get(30, TimeUnit.SECONDS));
        onFx(() -> assertTrue(window.stage.isShowing()));
        assertEquals(List.of(), JSONHandler.getFiles(FileType.LAST_OPEN_TABS));

        onFx(() -> {
            // Opening the file again from the recent list adds a second tab for the same path.
            // That is why the saved list holds the path twice.
            window.menuItem("Datei", "Zuletzt geöffnet", log.getAbsolutePath()).fire();
            return null;
        });
        answerDialog("Ja");
        onFx(() -> {
            window.menuItem("Datei", "Beenden").fire();
            return null;
        });
        assertEquals(List.of(log.getAbsolutePath(), log.getAbsolutePath()), JSONHandler.getFiles(FileType.LAST_OPEN_TABS));
        // Opening the file again does not add a duplicate to the recent list.
        assertEquals(List.of(log.getAbsolutePath()), JSONHandler.getFiles(FileType.LAST_ACCESS_LIST));
        FxTestUtil.sleep(1000);
        // java.util.Timer threads are named "Timer-" followed by a number by default. None may be
        // left one second after the exit.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }
}
