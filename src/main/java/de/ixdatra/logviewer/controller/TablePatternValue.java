/*
 * Plain mutable bean holding one row of the pattern dialog table: a number, bezeichnung, start and
 * end strings and a visible length. Its getter names are what the dialog's PropertyValueFactory
 * strings resolve against, so renaming one leaves that column's cells empty.
 */
package de.ixdatra.logviewer.controller;

public class TablePatternValue {
    private int nr;
    private String bezeichnung;
    private String startWidth;
    private String endWidth;
    private int visibleLength;

    public int getNr() {
        return nr;
    }

    public void setNr(int nr) {
        this.nr = nr;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    public String getStartWidth() {
        return startWidth;
    }

    public void setStartWidth(String startWidth) {
        this.startWidth = startWidth;
    }

    public String getEndWidth() {
        return endWidth;
    }

    public void setEndWidth(String endWidth) {
        this.endWidth = endWidth;
    }

    public int getVisibleLength() {
        return visibleLength;
    }

    public void setVisibleLength(int visibleLength) {
        this.visibleLength = visibleLength;
    }
}
