package oss.photogallery.android;

import oss.gallery.GalleryJobs;

/** What a user does with the app, run through this app's own classes (AppRunner picks the app by package). */
public class GalleryJobsTest extends GalleryJobs {
}
