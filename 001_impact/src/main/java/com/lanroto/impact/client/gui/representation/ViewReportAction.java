/*
 * Opens a ReportViewDialog showing its TabularData whenever the action fires, titled with that
 * data's id. The action's name is either given or taken from the data's toString, and each firing
 * builds and shows a new dialog.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.gui.forms.ReportViewDialog;
import com.lanroto.impact.model.TabularData;

import java.awt.event.ActionEvent;

public class ViewReportAction extends ImpactAction {
    TabularData tabularData;

    public ViewReportAction(String name, TabularData tabularData){
        super(name);
        this.tabularData = tabularData;
    }

    public ViewReportAction(TabularData tabularData){
        super(tabularData.toString());
        this.tabularData = tabularData;
    }

    public void actionPerformed(ActionEvent e) {
        final ReportViewDialog reportViewDialog = new ReportViewDialog(getDialogTitle(), tabularData);
        reportViewDialog.setVisible(true);
    }

    public String getDialogTitle(){
        return tabularData.getId();
    }
}
