/*
 * Declares an empty popup window class with no fields or behavior.
 */
package com.welteno.light.view;

public class AudioRecordPopWindow {
}
