/*
 * Single-method callback a fragment uses to ask for a given tab position, fragment name and
 * folder.
 */
package oss.photogallery.android.Interfaces;

public interface FragmentChange {
	void OnFragmentChange(final int tab_position, final String fragment_name, final String foldername);
}
