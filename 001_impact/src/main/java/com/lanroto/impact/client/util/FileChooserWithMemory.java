/*
 * File chooser that opens in the directory remembered under a preferences name and remembers each
 * approved selection's directory.
 */
package com.lanroto.impact.client.util;

import com.lanroto.impact.client.Configuration;

import javax.swing.JFileChooser;

public class FileChooserWithMemory extends JFileChooser
{
	private String nameForPreferences;

	public FileChooserWithMemory(String nameForPreferences)
	{
		this.nameForPreferences = nameForPreferences;
		setCurrentDirectory(getFileSystemView().createFileObject(Configuration.getInitialPathLocation(nameForPreferences)));
	}

	@Override
	public void approveSelection()
	{
		super.approveSelection();
		// Stores the approved file's parent directory, not the file, as the next starting
		// location.
		Configuration.setInitialPathLocation(nameForPreferences, getSelectedFile().getParent());
	}
}
