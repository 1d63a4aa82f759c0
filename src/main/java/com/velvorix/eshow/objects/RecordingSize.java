/*
 * Holds a width and height pair as two public, mutable int fields.
 */
package com.velvorix.eshow.objects;

public class RecordingSize {
  public int width;
  public int height;

  public RecordingSize(int widht, int height) {
    this.width = widht;
    this.height = height;
  }
}
