/*
 * Holds an error flag and a message in package-private fields with no accessors.
 */
package me.app.ozon.global_helpers.network;

public class MyResponse {
    boolean error;
    String message;
}
