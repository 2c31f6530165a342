package com.dalvitia.lemeeting.view;

/**
 * Holds the listener of the settings screens' choice lists.
 */
public class SelectedDialog {
	public interface SelectedListener {
		/**
		 * index and item are the chosen entry; dialogTag names the list it came from.
		 */
		void onItemClick(int index, Object item, String dialogTag);
	}
}
