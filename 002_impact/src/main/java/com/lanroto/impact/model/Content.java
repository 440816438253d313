/*
 * Exposes raw byte content through a get/set pair.
 */
package com.lanroto.impact.model;

public interface  Content {
  void setContent(byte[] content);
  byte[] getContent();
}
