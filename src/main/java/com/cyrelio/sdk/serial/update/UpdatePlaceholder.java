/*
 * Declares an empty package-private class with no members.
 */
package com.cyrelio.sdk.serial.update;

class UpdatePlaceholder {
}
