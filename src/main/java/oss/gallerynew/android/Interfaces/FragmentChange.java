/*
 * Callback for requesting a switch to another fragment, given its position, name and a path.
 */
package oss.gallerynew.android.Interfaces;

public interface FragmentChange {
    void OnFragmentChange(int position, String fragmentName, String path);
}
