/*
 * Empty marker annotation with no members, targets or retention declared.
 */
package com.welridor.taxitrack;

public @interface Background {
}
