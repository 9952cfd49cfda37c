package de.ixdatra.logviewer;

import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.util.FXMLLoaderUtil;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.JSONHandler.FileType;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the JavaFX toolkit once, runs test code on the FX thread and answers the program's
 * dialogs.
 */
public final class FxTestUtil {

    static {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    /** The main window as LogFileViewer builds it. */
    public static class MainWindow {
        public MainViewController controller;
        public Parent root;
        public Stage stage;

        public TabPane tabs() {
            return (TabPane) root.lookup("#fileTabs");
        }

        public Node lookup(String selector) {
            return root.lookup(selector);
        }

        /** A menu item by its menu path, e.g. "Datei", "Zuletzt geöffnet". */
        public MenuItem menuItem(String... path) {
            MenuBar bar = (MenuBar) root.lookup(".menu-bar");
            List<MenuItem> items = bar.getMenus().stream().collect(Collectors.toList());
            MenuItem found = null;
            for (String text : path) {
                found = items.stream().filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
                items = found instanceof Menu ? ((Menu) found).getItems() : null;
            }
            return found;
        }
    }

    private FxTestUtil() {
    }

    public static <T> T onFx(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    public static void onFx(Runnable runnable) throws Exception {
        onFx(() -> {
            runnable.run();
            return null;
        });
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

    /** Loads the main view with its controller and shows it, as LogFileViewer.start does. */
    public static MainWindow startMainWindow() throws Exception {
        return onFx(() -> {
            MainWindow window = new MainWindow();
            FXMLLoaderUtil<Pane> loaderUtil = new FXMLLoaderUtil<>();
            window.root = loaderUtil.getComponentFromSource("main");
            window.controller = (MainViewController) loaderUtil.getLoader().getController();
            window.stage = new Stage();
            window.stage.setScene(new Scene(window.root));
            window.controller.setPrimaryStage(window.stage);
            window.stage.show();
            return window;
        });
    }

    /** Starts with the file in the recent list and opens it from there. */
    public static MainWindow startWithFile(File file) throws Exception {
        JSONHandler.storeFiles(List.of(file.getAbsolutePath()), FileType.LAST_ACCESS_LIST);
        MainWindow window = startMainWindow();
        onFx(() -> window.menuItem("Datei", "Zuletzt geöffnet", file.getAbsolutePath()).fire());
        return window;
    }

    /** Polls on the FX thread until the condition holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !onFx(condition); i++) {
            sleep(100);
        }
    }

    /**
     * Waits in the background for a shown window whose scene holds a node matching the selector,
     * then runs the action on its root on the FX thread. The future gives the action's result.
     */
    public static <T> CompletableFuture<T> whenShown(String selector, Function<Parent, T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Thread thread = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000;
            while (!result.isDone() && System.currentTimeMillis() < end) {
                Platform.runLater(() -> {
                    if (result.isDone()) {
                        return;
                    }
                    for (Window window : Window.getWindows()) {
                        Parent root = window.getScene() == null ? null : window.getScene().getRoot();
                        if (window.isShowing() && root != null && root.lookup(selector) != null) {
                            result.complete(action.apply(root));
                            return;
                        }
                    }
                });
                sleep(100);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return result;
    }

    /** Answers the next dialog with the button of that text; the future gives its header text. */
    public static CompletableFuture<String> answerDialog(String buttonText) {
        return whenShown(".dialog-pane", root -> {
            String header = ((DialogPane) root).getHeaderText();
            click(root, buttonText);
            return header;
        });
    }

    /** Fires the button with that text below the root. */
    public static void click(Parent root, String buttonText) {
        Predicate<Node> hasText = node -> node instanceof Labeled && buttonText.equals(((Labeled) node).getText());
        root.lookupAll(".button").stream().filter(hasText).map(Button.class::cast).findFirst().orElseThrow().fire();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
