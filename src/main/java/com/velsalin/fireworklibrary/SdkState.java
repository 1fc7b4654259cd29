/*
 * Base type for the SDK's state values; it declares no members.
 */
package com.velsalin.fireworklibrary;

public abstract class SdkState {

}
