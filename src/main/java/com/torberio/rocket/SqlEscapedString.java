/*
 * Wraps a string with every single quote doubled, as SQL string literals require; a null name
 * throws NullPointerException.
 */
package com.torberio.rocket;

public class SqlEscapedString {
  private String value = null;

  public SqlEscapedString(final String name) {
    value = name.replace("'", "''");
  }

  @Override
  public String toString() {
    return value;
  }
}
