// Replacement for the transitions library (not served): what ActivityTransition.start hands back.
package com.albinmathew.transitions;

public class ExitActivityTransition {
}
