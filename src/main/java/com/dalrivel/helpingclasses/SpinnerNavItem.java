/*
 * Holds one title string for a spinner navigation entry, set once in the constructor.
 */
package com.dalrivel.helpingclasses;

public class SpinnerNavItem {
    private String title;
    
     
    public SpinnerNavItem(String title) {
         
        this.title = title;
    }
 
   
    public String getTitle(){
        return this.title;
    }
 
 
}
