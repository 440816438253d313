/*
 * Modal dialog that shows a TabularData report in a sortable table with a single Close button. An
 * anonymous model reads cells straight from tabularData and decides once per column whether every
 * value is an integer. TableSorter wraps that model, sorts Integer columns with a numeric
 * comparator and sorts when the header is clicked. dialogWasCanceled starts true and the Close
 * handler also sets it to true, so isDialogWasCanceled returns true here.
 */
package com.lanroto.impact.client.gui.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrame;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.representation.TableSorter;
import com.lanroto.impact.model.TabularData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ReportViewDialog extends JDialog {

	boolean dialogWasCanceled = true;
	JTable reportTable;
	TabularData tabularData;
	
	/**
	 * Return true if dialog was canceled, false if not
	 * @return boolean
	 */
	public boolean isDialogWasCanceled() {
	    return dialogWasCanceled;
	}
	
	public ReportViewDialog(String title, TabularData tabularData) throws HeadlessException {
	    super(Main.mainFrame.frame, title, true);
	    this.tabularData = tabularData;
	    buildDialog();
	    pack();
	    MainFrame.centerComponent(this);
	}

	private void buildDialog(){
		
	    TableModel tm = new AbstractTableModel(){ 
	    	
	    	// One bit per column, set when every cell in it parses as an int; filled on the first
	    	// getColumnClass call and never rebuilt, so later changes to tabularData do not change
	    	// a column's type.
	    	private BitSet bitset;
	    	
		    public int getRowCount(){
		        return tabularData.getRowCount();
		    } 

		    public int getColumnCount(){
		    	return tabularData.getColumnCount();
		    } 
		    
		    public Object getValueAt(int rowIndex, int columnIndex){
		    	return tabularData.getRows().get(rowIndex).get(columnIndex);
		    } 
		    
		    @Override
		    public String getColumnName(int column) {
		    	return tabularData.getColumnNames().get(column);
		    }
		    
		    // A column is treated as Integer only when every value in it parses as an int
		    @Override
		    public Class<?> getColumnClass(int columnIndex){
		    	if(bitset == null){
		    		int columnCount = getColumnCount();
			    	bitset = new BitSet(columnCount);
			    	for(int i=0; i < columnCount; i++){
			    		boolean allInt = true;
			    		for(int j=0; j < getRowCount(); j++){   
			    			Object o = getValueAt(j, i);
			    			try{
					    		// A null cell becomes an empty string, which fails parseInt, so a
					    		// column containing "3" and null is String, while "3" and "12"
					    		// make it Integer; a table with no rows makes every column
					    		// Integer.
					    		Integer.parseInt(o == null ? "" : o.toString());
				    		}
					    	catch(NumberFormatException e){
					    		allInt = false;
					    		break;
					    	}
			    		}
			    		bitset.set(i, allInt);
			    	}
		    	}
		    	return bitset.get(columnIndex) ? Integer.class : String.class;
		    } 
	    };
	    
	    TableSorter sorter = new TableSorter(tm);
	    
	    sorter.setColumnComparator(Integer.class, new Comparator(){

			// Cells stay as their original objects, so both sides are parsed from toString; nulls
			// sort first, and "9" against "10" gives -1, where a string comparison would put "10"
			// first.
			public int compare(Object o1, Object o2) {
				if(o1 == null && o2 == null)
	        		return 0;
	        	if(o1 == null)
	        		return -1;
	        	if(o2 == null)
	        		return 1; 
	        	
	        	int i1 = Integer.parseInt(o1.toString());
	        	int i2 = Integer.parseInt(o2.toString());
				return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
			}

	    });
	    
		reportTable = new JTable(sorter);
		
	    // Connecting the header is what lets clicks on column titles trigger sorting.
	    sorter.setTableHeader(reportTable.getTableHeader());
	    
	    getContentPane().setLayout(new BorderLayout());
	    ImpactScrollPane productTableScrollPane = new ImpactScrollPane(reportTable);
	    JPanel panel = new JPanel(new BorderLayout());
	    panel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
	    // This preferred size is what pack uses to size the dialog.
	    productTableScrollPane.setPreferredSize(new Dimension(650,500));
	    panel.add(productTableScrollPane, BorderLayout.CENTER);
	    getContentPane().add(panel, BorderLayout.CENTER);

	    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    JButton buttonCancel = new JButton(
	            new AbstractAction("Close") {
	                public void actionPerformed(ActionEvent e) {
	                    dialogWasCanceled = true;
	                    // The dialog is hidden rather than disposed, so the same instance can be
	                    // shown again.
	                    setVisible(false);
	                }
	            });
	    buttonCancel.setPreferredSize(MainFrame.PREFFERD_BUTTON_SIZE);
	    buttonsPanel.add(buttonCancel);
	    getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	    
	}
}
