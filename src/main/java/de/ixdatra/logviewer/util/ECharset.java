package de.ixdatra.logviewer.util;

/**
 * Charsets a text tab can be read with; the value is the name for Charset.forName.
 */
public enum ECharset {
  ASCII("US-ASCII"),
  ISO("ISO-8859-1"),
  UTF8("UTF-8"),
  UTF16BE("UTF-16BE"),
  UTF16LE("UTF-16LE"),
  UTF16("UTF-16");

  private String value;

  ECharset(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
