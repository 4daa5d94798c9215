/*
 * Builds, for collages of one to four cells, one list of corner points per cell. Each list traces
 * a polygon in the cell's own coordinates, clockwise from the top-left, and fits the List<Point>
 * that CustomLayout turns into a closed path. The caller picks the method by cell count and gives
 * a width and height for each cell. The type then chooses the shape, and a type that no branch
 * matches leaves the lists empty.
 */
package com.video.heartcameracreative.collagephoto;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class CalulatorMagazine {
	private static int padding = MainMagazineActivity.screenWidth;

	/**
	 * Any type of 1 or more yields one rectangle; e.g. 540 x 960 gives
	 * (0,0),(540,0),(540,960),(0,960). A type of 0 or less returns one empty list.
	 */
	public static List<List<Point>> createListOne(int type, int width,
			int height) {
		List<Point> listone = new ArrayList<Point>();

		padding = MainMagazineActivity.screenWidth;

		if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5
				|| type >= 6 || type >= 7 || type >= 8) {
			listone.add(new Point(0, 0));
			listone.add(new Point(width, 0));
			listone.add(new Point(width, height));
			listone.add(new Point(0, height));
		}

		List<List<Point>> list = new ArrayList<List<Point>>();
		list.add(listone);

		return list;

	}

	/**
	 * Cell one is always a full rectangle when a branch matches; the type only changes the shape
	 * of cell two. Types of 0 or less return two empty lists.
	 */
	public static List<List<Point>> createListTwo(int type, int width,
			int height, int width2, int height2) {
		List<Point> listone = new ArrayList<Point>();
		List<Point> listTwo = new ArrayList<Point>();

		padding = MainMagazineActivity.screenWidth;

		if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
			listone.add(new Point(0, 0));
			listone.add(new Point(width, 0));
			listone.add(new Point(width, height));
			listone.add(new Point(0, height));

			// For types 1 to 5, cell two is a pentagon with its top-left corner cut off; e.g. 500
			// x 400 gives (0,80),(100,0),(500,0),(500,400),(0,400). The cast truncates each cut.
			listTwo.add(new Point(0,
					(int) (0.2 * height2)));
			listTwo.add(new Point((int) (0.2 * width2),
					0 * height2));
			listTwo.add(new Point(width2, 0 * height2));
			listTwo.add(new Point(width2, height2));
			listTwo.add(new Point((int) (0.0 * width2),
					height2));
		}

		// For types of 6 and up, cell two is a plain rectangle as well.
		if (type >= 6) {
			listone.add(new Point(0, 0));
			listone.add(new Point(width, 0));
			listone.add(new Point(width, height));
			listone.add(new Point(0, height));

			listTwo.add(new Point(0, (int) (0.0 * height2)));
			listTwo.add(new Point(width2, 0 * height2));
			listTwo.add(new Point(width2, height2));
			listTwo.add(new Point((int) (width2 * 0.0), height2));
		}

		List<List<Point>> list = new ArrayList<List<Point>>();
		list.add(listone);
		list.add(listTwo);

		return list;

	}

	public static List<List<Point>> createListThree(int type, int width,
			int height, int width2, int height2, int width3, int height3) {
		List<Point> listone = new ArrayList<Point>();
		List<Point> listTwo = new ArrayList<Point>();
		List<Point> listThree = new ArrayList<Point>();

		padding = MainMagazineActivity.screenWidth;

		if (type == 7 || type == 8 || type >= 9) {
			listone.add(new Point(0, 0));
			listone.add(new Point(width, 0));
			listone.add(new Point(width, height));
			listone.add(new Point(0, height));

			listTwo.add(new Point(0, 0));
			listTwo.add(new Point(width2, 0));
			listTwo.add(new Point(width2, height2));
			listTwo.add(new Point(0, height2));

			listThree.add(new Point(0, 0));
			listThree.add(new Point(width3, 0));
			listThree.add(new Point(width3, height3));
			listThree.add(new Point(0, height3));

		}

		// For types 1 to 6, only this branch runs, and each of the three cells becomes a full
		// rectangle of its own size.
		if (type == 1 || type == 2 || type >= 3) {
			listone.add(new Point(0, 0));
			listone.add(new Point(width, 0));
			listone.add(new Point(width, height));
			listone.add(new Point(0, height));

			listTwo.add(new Point(0, (int) (0.0 * height2)));
			listTwo.add(new Point(width2, 0));
			listTwo.add(new Point(width2, height2));
			listTwo.add(new Point(0, height2));

			listThree.add(new Point(0, 0));
			listThree.add(new Point(width3, 0));
			listThree.add(new Point(width3, height3));
			listThree.add(new Point(0, height3));
		}

		List<List<Point>> list = new ArrayList<List<Point>>();
		list.add(listone);
		list.add(listTwo);
		list.add(listThree);

		return list;

	}

	/**
	 * Only types 1 to 5 produce shapes, four full rectangles. Any other type returns four empty
	 * lists, and CustomLayout's constructor would throw on an empty list at get(0).
	 */
	public static List<List<Point>> createListFour(int type, int width,
			int height, int width2, int height2, int width3, int height3,
			int width4, int height4) {
		List<Point> listone = new ArrayList<Point>();
		List<Point> listTwo = new ArrayList<Point>();
		List<Point> listThree = new ArrayList<Point>();
		List<Point> listFor = new ArrayList<Point>();
		padding = MainMagazineActivity.screenWidth;

		if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
			listone.add(new Point(0, 0));
			listone.add(new Point(width, 0));
			listone.add(new Point(width, height));
			listone.add(new Point(0, height));

			listTwo.add(new Point(0, 0));
			listTwo.add(new Point(width2, 0));
			listTwo.add(new Point(width2, height2));
			listTwo.add(new Point(0, height2));

			listThree.add(new Point(0, 0));
			listThree.add(new Point(width3, 0));
			listThree.add(new Point(width3, height3));
			listThree.add(new Point(0, height3));

			listFor.add(new Point(0, 0));
			listFor.add(new Point(width4, 0));
			listFor.add(new Point(width4, height4));
			listFor.add(new Point(0, height4));

		}

		List<List<Point>> list = new ArrayList<List<Point>>();
		list.add(listone);
		list.add(listTwo);
		list.add(listThree);
		list.add(listFor);

		return list;

	}
}
