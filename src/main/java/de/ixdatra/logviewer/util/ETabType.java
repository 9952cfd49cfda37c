/*
 * Kinds of tab; TableTabViewController passes TABLETAB to its superclass.
 */
package de.ixdatra.logviewer.util;

public enum ETabType {
  FILETAB,
  HIGHLIGHTTAB,
  TABLETAB
}
