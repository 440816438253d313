/*
 * Builds a one-row Swing filter bar with a field chooser holding the captions of the given field
 * representations, an operation chooser, one or two input controls, and Apply and Reset buttons.
 * Choosing a field goes through fireSelectedHeader, which rebuilds the operation list from the
 * field's value class and selects its first entry. That selection calls fireSelectedOperation,
 * which fetches input controls from the field representation and lays the panel out again. Apply
 * turns the operation label and input values into one filter condition and hands it to the
 * registered listener in a one-element array, while Reset clears the choices and hands over null.
 * currentHeader, currentFieldClass and fieldLookState are set by the selection handlers and read
 * by the later ones.
 */
package com.lanroto.impact.client.gui.representation.filter;

import com.lanroto.impact.client.gui.controls.DateTimeField;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A component to make filtration.
 */
public class FilterComponent extends JPanel {

	/**
	 * Layout states for refreshPanel: one input control, two controls for a range, or the disabled
	 * placeholder text field.
	 */
	protected final static int SINGLE_FIELD = 0;
	protected final static int DUAL_FIELD = 1;
	protected final static int DEFAULT_FIELD = 2;

	/**
	 * Operation labels come from resource messages, and applyPressed picks the condition by
	 * comparing the selected label with these texts, so they double as operation keys.
	 */
	protected static final String EQUALS_STRING = ResourceFactory.getMessage("FilterComponent.equals");
	protected static final String BETWEEN_STRING = ResourceFactory.getMessage("FilterComponent.between");
	protected static final String LARGER_STRING = ResourceFactory.getMessage("FilterComponent.larger");
	protected static final String LESS_STRING = ResourceFactory.getMessage("FilterComponent.less");
	protected static final String TRUE_STRING = ResourceFactory.getMessage("FilterComponent.true");
	protected static final String FALSE_STRING = ResourceFactory.getMessage("FilterComponent.false");
	protected static final String INCLUDES_STRING = ResourceFactory.getMessage("FilterComponent.includes");

	// <editor-fold defaultstate="collapsed" desc=" Fields ">                          
	protected JComboBox headerComboBox;
	protected JComboBox operationComboBox;
	protected JButton buttonApply;
	protected JButton buttonReset;
	/**
	 * Controls obtained from the chosen field's representation; secondInputField is assigned only
	 * for the between operation and otherwise keeps whatever it last held.
	 */
	protected JComponent firstInputField;
	protected JComponent secondInputField;
	protected JTextField defaultTextField;
	/**
	 * Captions in headerComboBox follow this array's order, so a caption's index with the
	 * placeholder removed is the index into this array kept in currentHeader.
	 */
	protected DOFieldRepresentation fieldRepresentations[];
	protected FilterListener filterListener = null;
	protected int currentHeader;
	protected Class currentFieldClass;
	/**
	 * Starts at -1, which matches none of the layout constants, then holds the state last passed
	 * to refreshPanel.
	 */
	protected int fieldLookState = -1;
	protected boolean isNeedToRefreshInputFields = true;

	// </editor-fold>

	/**
	 * Constructor for a filter. Initializes Filter with a list of fields, that may
	 * be filtered in this filter panel.
	 *
	 * @param fieldRepresentations data object fields representations
	 */
	public FilterComponent(DOFieldRepresentation[] fieldRepresentations) {
		this.fieldRepresentations = fieldRepresentations;

		initialize();
	}

	/**
	 * Initialization method for internal fields and panels.
	 */
	protected void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

		buildComboBoxes();

		// Runs while the list is still empty, so the override adds the grey placeholder as the
		// first item and the captions follow it.
		headerComboBox.setSelectedItem(null);
		for (DOFieldRepresentation fieldRepresentation : fieldRepresentations) {
			headerComboBox.addItem(fieldRepresentation.getCaption());
		}
		// Pins the width measured now, with placeholder and all captions, so removing or re-adding
		// the placeholder does not resize the box.
		headerComboBox.setPreferredSize(headerComboBox.getPreferredSize());
		operationComboBox.setPreferredSize(new Dimension(75, 23));
		operationComboBox.setEnabled(false);

		buildDefaultTextField();

		buildDeaultButtons();

		// Runs last because it adds both combo boxes, defaultTextField and both buttons, all
		// created above; with enable false only the field chooser is usable.
		refreshPanel(DEFAULT_FIELD, false);
	}

	/**
	 * Initializes defaultTextField.
	 */
	protected void buildDefaultTextField() {
		defaultTextField = new JTextField();
		defaultTextField.setPreferredSize(new Dimension(180, 23));
		defaultTextField.setEnabled(false);
	}

	/**
	 * Method is used to construst comboBoxes.
	 */
	protected void buildComboBoxes() {
		final String filterString = ResourceFactory.getMessage("FilterComponent.defaultString");

		headerComboBox = new JComboBox() {
			
			@Override
			public void setSelectedIndex(int anIndex) {
				// A letter typed while the list is closed selects by index with the grey placeholder
				// still listed. It is removed first, as when the list opens, and the index is taken
				// again from the chosen caption.
				Object caption = getItemAt(anIndex);
				removeItem(filterString);
				setForeground(Color.BLACK);
				// Example: with captions A and B behind the placeholder, picking B at index 2
				// becomes index 1 once the placeholder is gone, matching fieldRepresentations[1].
				// With duplicate captions the first match wins.
				anIndex = ((DefaultComboBoxModel) getModel()).getIndexOf(caption);
				super.setSelectedIndex(anIndex);
				fireSelectedHeader(anIndex);
			}

			@Override
			public void setSelectedItem(Object anObject) {
				super.setSelectedItem(anObject);
				// Acts only when nothing is chosen and the list is closed; while the popup is open
				// a null selection is left as it is.
				if (anObject == null && !isPopupVisible()) {
					boolean flag = false;
					// Scans for the placeholder so it is listed at most once.
					for (int i = 0; i < headerComboBox.getItemCount(); i++) {
						if (filterString.equals(headerComboBox.getItemAt(i))) {
							flag = true;
						}
					}

					if (!flag) {
						headerComboBox.addItem(filterString);
					}
					headerComboBox.setSelectedItem(filterString);
					setForeground(Color.GRAY);
				}
			}
		};

		headerComboBox.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				if (filterString.equals(headerComboBox.getSelectedItem())) {
					headerComboBox.removeItem(filterString);
					headerComboBox.hidePopup();
					// The popup is visible again before the null selection below, so the
					// setSelectedItem override does not put the placeholder back.
					headerComboBox.showPopup();
					headerComboBox.setSelectedItem(null);
					headerComboBox.setForeground(Color.BLACK);
				}
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Closing the list with nothing chosen restores the grey placeholder.
				if (headerComboBox.getSelectedItem() == null) {
					headerComboBox.addItem(filterString);
					headerComboBox.setSelectedItem(filterString);
					headerComboBox.setForeground(Color.GRAY);
				}
			}
		});

		operationComboBox = new JComboBox() {

			@Override
			public void setSelectedItem(Object anObject) {
				super.setSelectedItem(anObject);
				// Null selections, as from Reset, do not trigger rebuilding of the input controls.
				if (anObject != null) {
					fireSelectedOperation(anObject);
				}
			}
		};
	}

	/**
	 * This method creates Apply- and Reset-buttons.
	 */
	protected void buildDeaultButtons() {
		buttonApply = new JButton(ResourceFactory.getMessage("FilterComponent.apply"));
		buttonApply.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyPressed();
			}
		});

		buttonReset = new JButton(ResourceFactory.getMessage("FilterComponent.reset"));
		buttonReset.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				resetPressed();
			}
		});
	}

	/**
	 * Handler for Reset button.
	 */
	private void resetPressed() {
		// Disables the operation chooser, buttons and any input controls and shows the placeholder
		// text field again; the field chooser stays enabled.
		refreshPanel(DEFAULT_FIELD, false);
		headerComboBox.setSelectedItem(null);
		operationComboBox.setSelectedItem(null);
		if (filterListener != null) {
			// A null array tells the listener that no filter applies.
			filterListener.filterChanged(null);
		}
		updateUI();
	}

	/**
	 * This method is a handler for Apply button actions.
	 */
	private void applyPressed() {

		if (filterListener == null) {
			return;
		}

		String operation = (String) operationComboBox.getSelectedItem();
		AbstractFilterCondition fc[] = new AbstractFilterCondition[1];
		AbstractFilterCondition filterConditions = null;
		// The first value is read for every operation, including true and false, whose conditions
		// ignore it.
		Object object = fieldRepresentations[currentHeader].getComponentValue(firstInputField);

		// If no label matches, the array handed on holds null; should two messages share a text,
		// the earlier branch wins.
		if (operation.equals(EQUALS_STRING)) {
			filterConditions = new EqualFilterCondition(fieldRepresentations[currentHeader], object);
		} else if (operation.equals(LESS_STRING)) {
			filterConditions = new LessFilterCondition(fieldRepresentations[currentHeader], object);
		} else if (operation.equals(LARGER_STRING)) {
			filterConditions = new LargerFilterCondition(fieldRepresentations[currentHeader], object);
		} else if (operation.equals(BETWEEN_STRING)) {
			Object object2 = fieldRepresentations[currentHeader].getComponentValue(secondInputField);
			// Bounds are exclusive: with 5 and 10 an integer field passes for 6 to 9, while 5 and
			// 10 themselves fail.
			filterConditions = new BetweenFilterCondition(fieldRepresentations[currentHeader], object, object2);
		} else if (operation.equals(INCLUDES_STRING)) {
			filterConditions = new IncludeFilterCondition(fieldRepresentations[currentHeader], object);
		} else if (operation.equals(TRUE_STRING)) {
			filterConditions = new EqualFilterCondition(fieldRepresentations[currentHeader], Boolean.TRUE);
		} else if (operation.equals(FALSE_STRING)) {
			filterConditions = new EqualFilterCondition(fieldRepresentations[currentHeader], Boolean.FALSE);
		}

		fc[0] = filterConditions;
		filterListener.filterChanged(fc);
	}

	/**
	 * Converts typed text to the current field's class: Integer text is parsed and a non-number
	 * throws NumberFormatException, Timestamp text is parsed with SimpleDateFormat's
	 * default-locale pattern and becomes null when unparseable, and any other class keeps the
	 * string.
	 */
	protected Object getCompareObject(String string) {
		Object object = string;
		
		if (currentFieldClass == Integer.class) {
			object = new Integer(string);
		}

		if (currentFieldClass == Timestamp.class) {
			SimpleDateFormat dateFormat = new SimpleDateFormat();

			try {
				object = new Timestamp(dateFormat.parse(string).getTime());
			} catch (ParseException e) {
				object = null;
			}
		}

		return object;
	}

	/**
	 * This method is called when a field is selected.
	 * @param anIndex index of a selected field.
	 */
	protected void fireSelectedHeader(int anIndex) {
		currentHeader = anIndex;
		currentFieldClass = fieldRepresentations[anIndex].getFieldClass();
		operationComboBox.removeAllItems();

		// Boolean fields get true and false, Integer and the date/time classes get comparisons and
		// ranges, strings get equality and substring; other classes get no operations.
		if (currentFieldClass == Boolean.class) {
			operationComboBox.addItem(TRUE_STRING);
			operationComboBox.addItem(FALSE_STRING);
		}

		if (currentFieldClass == Integer.class || currentFieldClass == Timestamp.class 
				|| currentFieldClass == Time.class || currentFieldClass == Date.class) {

			operationComboBox.addItem(EQUALS_STRING);
			operationComboBox.addItem(LARGER_STRING);
			operationComboBox.addItem(LESS_STRING);
			operationComboBox.addItem(BETWEEN_STRING);
		}

		if (currentFieldClass == String.class) {
			operationComboBox.addItem(EQUALS_STRING);
			operationComboBox.addItem(INCLUDES_STRING);
		}

		// Returns the layout to the placeholder text field without disabling controls; the
		// selection below builds the real input controls.
		if (fieldLookState != DEFAULT_FIELD) {
			refreshPanel(DEFAULT_FIELD);
		}
		operationComboBox.setEnabled(true);
		// Set before setSelectedIndex(0), whose override calls fireSelectedOperation and so builds
		// the new field's input controls.
		isNeedToRefreshInputFields = true;
		operationComboBox.setSelectedIndex(0);
		buttonReset.setEnabled(true);

		updateUI();
	}

	/**
	 * This method is called, when an operation is selected.
	 * @param anObject selected operation.
	 */
	protected void fireSelectedOperation(Object anObject) {
		DOFieldRepresentation fr = fieldRepresentations[currentHeader];
		// Example: moving from equals to larger keeps SINGLE_FIELD, so the existing control and
		// its typed value stay; moving to between, or arriving from the placeholder layout,
		// rebuilds.
		if (fieldLookState != (anObject.equals(BETWEEN_STRING) ? DUAL_FIELD : SINGLE_FIELD)) {
			isNeedToRefreshInputFields = true;
		}
		if (isNeedToRefreshInputFields) {
			firstInputField = (JComponent) fr.getSearchFieldControl();
			fr.setEditable(firstInputField, true);
			fr.setEnabled(firstInputField, true);
			setAvailablePreferredSizeForComponent(firstInputField);

			if (operationComboBox.getSelectedItem().equals(BETWEEN_STRING)) {
				secondInputField = (JComponent) fr.getFieldControl();
				fr.setEditable(secondInputField, true);
				fr.setEnabled(secondInputField, true);
				setAvailablePreferredSizeForComponent(secondInputField);

				if (firstInputField instanceof DateTimeField) {
					((DateTimeField) firstInputField).setNullable(false);
					((DateTimeField) secondInputField).setNullable(false);
				}
				refreshPanel(DUAL_FIELD, true);
			} else {
				refreshPanel(SINGLE_FIELD, true);
			}

			buttonApply.setEnabled(true);
			updateUI();
			// Cleared so later operation changes within the same layout reuse the controls.
			isNeedToRefreshInputFields = false;
		}
	}

	/**
	 * This method refreshes input fields in this filter panel. 
	 * If lookState is <code>DUAL_FIELD</code>, then this panel will 
	 * show two search input fields, if <code>SINGLE_FIELD</code> - one.
	 * @param lookState state to reconstruct panel.
	 */
	protected void refreshPanel(int lookState) {
		// Rebuilds from scratch so components appear in the order header, operation, inputs or
		// placeholder field, Apply, Reset.
		removeAll();
		fieldLookState = lookState;

		add(headerComboBox);
		add(operationComboBox);
		switch (lookState) {
			case SINGLE_FIELD:
				// SINGLE_FIELD needs firstInputField and DUAL_FIELD both inputs already built;
				// fireSelectedOperation assigns them before calling this.
				firstInputField.setPreferredSize(new Dimension(180, 23));
				add(firstInputField);
				break;
			case DUAL_FIELD:
				// The pair plus the 5-pixel FlowLayout gap spans 88 + 5 + 88 = 181 pixels, next to
				// 180 for one field.
				firstInputField.setPreferredSize(new Dimension(88, 23));
				secondInputField.setPreferredSize(new Dimension(88, 23));
				add(firstInputField);
				add(secondInputField);
				break;
			default:
				add(defaultTextField);
				break;
		}
		add(buttonApply);
		add(buttonReset);
	}

	/**
	 * This method refreshes input fields in this filter panel and enables/disables (depending on enable flag)
	 * this fileds.
	 * @param lookState field look state: one or two fields.
	 * @param enable <code>true</code> if fields should be enabled, otherwize <code>false</code>.
	 */
	protected void refreshPanel(int lookState, boolean enable) {
		refreshPanel(lookState);

		operationComboBox.setEnabled(enable);
		buttonApply.setEnabled(enable);
		buttonReset.setEnabled(enable);
		// Null checks cover the start, when no input control exists yet.
		if (firstInputField != null) {
			firstInputField.setEnabled(enable);
		}
		if (secondInputField != null) {
			secondInputField.setEnabled(enable);
		}
	}

	/**
	 * Method to unset 'fill width' property of the specified component.
	 * @param component component to update.
	 */
	protected void setAvailablePreferredSizeForComponent(JComponent component) {
		// With zero columns a JTextField's preferred width no longer comes from a column count;
		// other component types are left unchanged.
		if (component instanceof JTextField) {
			((JTextField) component).setColumns(0);
		}
	}

	/**
	 * Method to set filter listener.
	 * @param filterListener a filter listener.
	 */
	public void setFilterListener(FilterListener filterListener) {
		// Only one listener is held; setting another replaces it, and while none is set Apply does
		// nothing.
		this.filterListener = filterListener;
	}

	/**
	 * Method to unset filter listener.
	 */
	public void removeFilterListener() {
		filterListener = null;
	}
}
