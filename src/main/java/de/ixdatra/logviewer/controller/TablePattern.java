package de.ixdatra.logviewer.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * A named pattern of the table view; each value gives one column.
 */
public class TablePattern {
    private String name;
    private List<TablePatternValue> values = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public List<TablePatternValue> getValues() {
        return values;
    }
}
