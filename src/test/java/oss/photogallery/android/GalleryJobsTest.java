package oss.photogallery.android;

import oss.gallery.GalleryJobs;

/** The jobs of PLAN's list, run through this app's own classes (AppRunner picks the app by package). */
public class GalleryJobsTest extends GalleryJobs {
}
