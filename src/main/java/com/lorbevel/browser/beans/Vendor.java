package com.lorbevel.browser.beans;

/**
 * One entry of a Product's "vendors" JSON list; no caller reads its fields.
 */
public class Vendor {
}
