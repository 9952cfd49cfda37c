/*
 * Empty JavaFX controller: its no-argument constructor and initialize hook do no work, so loading
 * its view sets up nothing here.
 */
package de.ixdatra.logviewer.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class ProgressMonitorController implements Initializable {

	public ProgressMonitorController() {

	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {

	}

}
