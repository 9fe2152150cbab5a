/*
 * Stores a single untyped mainMVC reference and defines no behaviour of its own.
 */
package com.zensavio.timestamper

class LogDialogModel {
  def mainMVC
}
