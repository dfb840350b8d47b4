// Stand-in for a Places autocomplete filter; the stand-in service applies none.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
