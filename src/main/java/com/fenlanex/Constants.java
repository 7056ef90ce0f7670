/*
 * Static holders shared across screens: intent extra key strings, image URL arrays left null here,
 * a list of strings and a fixed favourites array. Everything is static, so values set by one
 * activity are seen by all.
 */
package com.fenlanex;

import java.util.ArrayList;

/**
 * Constants contain info: intent extras, sample images URLs, etc.
 */
public final class Constants {

	public static class Config {
		/**
		 * Compile-time constant false.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Key strings for intent extras.
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String Favorite_List_array = "com.nostra13.example.universalimageloader.Favorite_List_array";
		public static final String IMAGES_Detail_pet = "com.nostra13.example.universalimageloader.IMAGES_Detail_pet";
		public static final String listData="com.fenlanex.listData";
		public static final String IMAGES_Pager = "com.nostra13.example.universalimageloader.IMAGES_Pager";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	/**
	 * Null until assigned.
	 */
	public static String[] IMAGES;

	public static String[] IMAGES_Detail_pet;
	
	public static ArrayList<String> listData=new ArrayList<String>();
	/**
	 * Three identical pipe-separated records of four fields each; the third field is a single
	 * space.
	 */
	public static String[] Favorite_List_array = new String[] {
		
		"47434|http://shop.example/_adverts/large/timthumb_1396440930.jpg| |350",	
		"47434|http://shop.example/_adverts/large/timthumb_1396440930.jpg| |350",	
		"47434|http://shop.example/_adverts/large/timthumb_1396440930.jpg| |350",	
	};

	public static String[] IMAGES_Pager;

	/**
	 * Private so the class cannot be instantiated.
	 */
	private Constants() {
	}
}
