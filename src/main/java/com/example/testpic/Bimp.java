/*
 * A single static, mutable list for the whole process; every user shares and changes the same
 * instance.
 */
package com.example.testpic;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the photos already chosen, shared between the photo grid and the album picker.
 */
public class Bimp {

	public static List<String> drr = new ArrayList<String>();
}
