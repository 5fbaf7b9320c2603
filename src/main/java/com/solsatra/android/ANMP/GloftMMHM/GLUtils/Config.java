/*
 * Groups compile-time constants in an interface, so every field is implicitly public, static and
 * final. Their values are inlined into the classes that read them, so changing one requires
 * recompiling those readers.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

public interface Config
{
    String NAME = "Game";
    
    boolean VALUE_E = true;
    
    boolean VALUE_F_ = false;
    
    boolean VALUE_G = false;

    boolean VALUE_G_ = true;
    
    int VALUE_H = 1;
    
    int VALUE_I = 4;
    
    int VALUE_J = 5;
    
    int VALUE_K_ = 6;
    
    int VALUE_L = 7;
    
    int VALUE_M_ = 8;
    
    int VALUE_M = 2;
    
    int VALUE_K = 0;
    
    int VALUE_N = 3;
    
    String STR_A = null;
    
    String STR_B = null;
    
    String STR_C = null;
    
    String STR_D = null;
    
    boolean VALUE_F = false;
}
