/*
 * Three untyped lists holding a book's pages, sounds and subtitles.
 */
package com.belberex.bedtimexpress;

import java.util.ArrayList;

public class BookStructure {
	
	public ArrayList pages=new ArrayList();
	public ArrayList sounds=new ArrayList();
	public ArrayList subtitles=new ArrayList();
	
}
