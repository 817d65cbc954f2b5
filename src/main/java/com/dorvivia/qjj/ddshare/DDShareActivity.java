/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvivia.qjj.ddshare;

public class DDShareActivity {
}
