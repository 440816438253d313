/*
 * A named Swing action that only carries an array of sub-actions, returned by getSubactions.
 * Performing the action itself does nothing.
 */
package com.lanroto.impact.client.gui.representation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class GroupAction extends AbstractAction {

    Action[] subactions;

    public Action[] getSubactions() {
        return subactions;
    }

    public GroupAction(String name, Action[] subactions) {
        super(name);
        this.subactions = subactions;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
