// Stand-in for the Cocoa Java bridge (AppKit): NSFormCell, a text entry of a form.
package com.apple.cocoa.application;

public class NSFormCell extends NSCell {
}
