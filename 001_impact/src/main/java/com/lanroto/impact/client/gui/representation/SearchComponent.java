/*
 * Builds a Swing search bar in which the user picks a field from a header combo box, then an
 * operation that suits that field's class, then one or two input values, and on the find-next
 * button passes a filter condition to a SearchGridListener. Choosing a header fills the operation
 * list and falls back to the default layout. Choosing an operation builds input controls from the
 * field's representation and lays them out through refreshPanel. findNextPressed compares the
 * entered values with those of the last new search to decide whether to start over or continue. A
 * grey placeholder item stands in the header box while no field is chosen.
 */
package com.lanroto.impact.client.gui.representation;

import com.lanroto.impact.client.gui.controls.DateTimeField;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.filter.AbstractFilterCondition;
import com.lanroto.impact.client.gui.representation.filter.BetweenFilterCondition;
import com.lanroto.impact.client.gui.representation.filter.EqualFilterCondition;
import com.lanroto.impact.client.gui.representation.filter.IncludeFilterCondition;
import com.lanroto.impact.client.gui.representation.filter.LargerFilterCondition;
import com.lanroto.impact.client.gui.representation.filter.LessFilterCondition;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Filter and search component controls.
 * Use this when you need filter to find fulfilled control.
 * Component has two fields which needed to set the search parameters
 * and button to find next element with specified conditions existed.
 */
public class SearchComponent extends JPanel {

	/** Constants for expand states: small, big and no expanded */
	protected static final int SINGLE_FIELD = 0;
	protected static final int DUAL_FIELD = 1;
	protected static final int DEFAULT_FIELD = 2;

	/** Strings for comboboxes with operations names */
	protected static final String EQUALS_STRING = ResourceFactory.getMessage("SearchComponent.equals");
	protected static final String BETWEEN_STRING = ResourceFactory.getMessage("SearchComponent.between");
	protected static final String LARGER_STRING = ResourceFactory.getMessage("SearchComponent.larger");
	protected static final String LESS_STRING = ResourceFactory.getMessage("SearchComponent.less");
	protected static final String TRUE_STRING = ResourceFactory.getMessage("SearchComponent.true");
	protected static final String FALSE_STRING = ResourceFactory.getMessage("SearchComponent.false");
	protected static final String INCLUDES_STRING = ResourceFactory.getMessage("SearchComponent.includes");

	protected JComboBox headerComboBox, operationComboBox;
	protected JButton buttonApply;
	protected JComponent firstInputField, secondInputField;
	protected JTextField defaultTextField;

	protected DOFieldRepresentation[] fieldRepresentations;
	protected SearchGridListener searchGridListener = null;

	/**
	 * Index into fieldRepresentations of the chosen field, set by fireSelectedHeader and read when
	 * building inputs and conditions.
	 */
	protected int currentHeader;
	protected Class currentFieldClass;
	/**
	 * Starts at -1, which matches none of the three layout states, until refreshPanel stores the
	 * layout actually shown.
	 */
	protected int fieldLookState = -1;
	protected boolean isChanged = true;

	/**
	 * Values used by the last search that started anew; findNextPressed compares fresh input
	 * against them.
	 */
	protected Object currentObject1, currentObject2;
	/**
	 * Set by each operation change and cleared after every find-next press, so repeated presses
	 * with unchanged values continue the same search.
	 */
	protected boolean newSearch = true;
	/**
	 * Forces fireSelectedOperation to rebuild the input controls even when the layout state would
	 * not change.
	 */
	protected boolean isNeedToRefreshInputFields = true;

	public SearchComponent(DOFieldRepresentation[] fieldRepresentations) {
		this.fieldRepresentations = fieldRepresentations;
		initialize();
	}

	protected void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

		// The combo boxes must exist before the placeholder and captions are added below.
		buildComboBoxes();
		// On the still empty box this adds the placeholder, so it sits at index 0 ahead of every
		// field caption.
		headerComboBox.setSelectedItem(null);

		for (DOFieldRepresentation fieldRepresentation : fieldRepresentations) {
			headerComboBox.addItem(fieldRepresentation.getCaption());
		}
		// Pins the size computed from the placeholder and all captions, so adding or removing the
		// placeholder later does not resize the box.
		headerComboBox.setPreferredSize(headerComboBox.getPreferredSize());
		operationComboBox.setPreferredSize(new Dimension(75, 23));
		operationComboBox.setEnabled(false);

		buildDefaultTextField();
		buildDeaultButtons();
		// Starts with the disabled default text field; no input controls exist yet, which is why
		// the enabling overload checks them for null.
		refreshPanel(DEFAULT_FIELD, false);
	}

	protected void buildDefaultTextField() {
		defaultTextField = new JTextField();
		defaultTextField.setPreferredSize(new Dimension(180, 23));
		defaultTextField.setEnabled(false);
	}

	protected void buildComboBoxes() {
		final String filterString = ResourceFactory.getMessage("SearchComponent.defaultString");

		headerComboBox = new JComboBox() {
			@Override
			public void setSelectedIndex(int anIndex) {
				super.setSelectedIndex(anIndex);
				// The index is used as an index into fieldRepresentations, so the placeholder's
				// position is skipped when it is in the list.
				int placeholder = -1;
				for (int i = 0; i < getItemCount(); i++) {
					if (filterString.equals(getItemAt(i))) {
						placeholder = i;
					}
				}
				// Choosing the placeholder itself selects no field, so nothing is fired.
				if (placeholder >= 0 && placeholder == anIndex) {
					return;
				}
				// With the placeholder at index 0, choosing index 3 selects field 2; with it
				// removed during popup display, indices already match fieldRepresentations.
				fireSelectedHeader(placeholder >= 0 && placeholder < anIndex ? anIndex - 1 : anIndex);
			}

			@Override
			public void setSelectedItem(Object anObject) {
				super.setSelectedItem(anObject);
				// Only a cleared selection while the popup is closed restores the placeholder; the
				// nested call with the placeholder string is non-null and so ends the recursion.
				if (anObject == null && !isPopupVisible()) {
					boolean flag = false;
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
		// On opening, the placeholder is dropped so the list shows only field captions, and the
		// popup is reopened to reflect the shorter list; on closing with nothing chosen it is put
		// back in grey.
		headerComboBox.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				if (filterString.equals(headerComboBox.getSelectedItem())) {
					headerComboBox.removeItem(filterString);
					headerComboBox.hidePopup();
					headerComboBox.showPopup();
					// The popup is visible here, so the null selection skips the placeholder
					// branch of the override.
					headerComboBox.setSelectedItem(null);
					headerComboBox.setForeground(Color.BLACK);
				}
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				if (headerComboBox.getSelectedItem() == null) {
					headerComboBox.addItem(filterString);
					headerComboBox.setSelectedItem(filterString);
					headerComboBox.setForeground(Color.GRAY);
				}
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

		operationComboBox = new JComboBox() {
			@Override
			public void setSelectedItem(Object anObject) {
				super.setSelectedItem(anObject);
				// A null selection, as from resetSearch, does not rebuild the inputs.
				if (anObject != null) {
					fireSelectedOperation(anObject);
				}
			}
		};
	}

	protected void buildDeaultButtons() {
		buttonApply = new JButton(ResourceFactory.getMessage("SearchComponent.findNext"));
		buttonApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findNextPressed();
			}
		});
	}

	/**
	 * Returns to the disabled default layout, restores the placeholder and tells the listener a
	 * new search begins with no conditions.
	 */
	public void resetSearch() {
		refreshPanel(DEFAULT_FIELD, false);
		headerComboBox.setSelectedItem(null);
		operationComboBox.setSelectedItem(null);
		if (searchGridListener != null) {
			searchGridListener.fireSearchNext(true, null);
		}
		updateUI();
	}

	private void findNextPressed() {
		if (searchGridListener == null) {
			return;
		}

		// Items are the localized operation strings, so the branches below compare against those
		// same constants.
		String operation = (String) operationComboBox.getSelectedItem();
		// The listener takes an array of conditions; this path always fills exactly one slot.
		AbstractFilterCondition[] fc = new AbstractFilterCondition[1];
		AbstractFilterCondition filterConditions = null;

		Object object1 = fieldRepresentations[currentHeader].getComponentValue(firstInputField);
		Object object2 = null;


		if (operation.equals(EQUALS_STRING)) {
			filterConditions = new EqualFilterCondition(fieldRepresentations[currentHeader], object1);
		} else if (operation.equals(LESS_STRING)) {
			filterConditions = new LessFilterCondition(fieldRepresentations[currentHeader], object1);
		} else if (operation.equals(LARGER_STRING)) {
			filterConditions = new LargerFilterCondition(fieldRepresentations[currentHeader], object1);
		} else if (operation.equals(BETWEEN_STRING)) {
			object2 = fieldRepresentations[currentHeader].getComponentValue(secondInputField);
			filterConditions = new BetweenFilterCondition(fieldRepresentations[currentHeader], object1, object2);
		} else if (operation.equals(INCLUDES_STRING)) {
			filterConditions = new IncludeFilterCondition(fieldRepresentations[currentHeader], object1);
		} else if (operation.equals(TRUE_STRING)) {
			// True and false ignore the typed value and compare against a Boolean constant.
			filterConditions = new EqualFilterCondition(fieldRepresentations[currentHeader], Boolean.TRUE);
		} else if (operation.equals(FALSE_STRING)) {
			filterConditions = new EqualFilterCondition(fieldRepresentations[currentHeader], Boolean.FALSE);
		}
		fc[0] = filterConditions;

		// if dual field, then check both objects
		if (fieldLookState == DUAL_FIELD) {
			if ((object1 == null && currentObject1 != null) || (object1 != null && !object1.equals(currentObject1)) ||
				(object2 == null && currentObject2 != null) || (object2 != null && !object2.equals(currentObject2))) {
				newSearch = true;
			}
			if (newSearch) {
				searchGridListener.fireSearchNext(true, fc);
				currentObject1 = object1;
				currentObject2 = object2;
			} else {
				searchGridListener.fireSearchNext(false, null);
			}
		} else {
			// otherwise check only the first object
			if ((object1 == null && currentObject1 != null) || (object1 != null && !object1.equals(currentObject1))) {
				newSearch = true;
			}
			if (newSearch) {
				searchGridListener.fireSearchNext(true, fc);
				currentObject1 = object1;
			} else {
				searchGridListener.fireSearchNext(false, null);
			}
		}
		
		newSearch = false;
	}

	/**
	 * Converts typed text by the field class: an Integer field goes through new Integer, which
	 * throws NumberFormatException on non-numeric text; an unparsable Timestamp under the default
	 * SimpleDateFormat pattern gives null; any other class gets the string back.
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
    * Receives the index already shifted past the placeholder; Boolean fields get true and false,
    * Integer and Timestamp get four comparisons, String gets equals and includes.
    */
   protected void fireSelectedHeader(int anIndex) {
        currentHeader = anIndex;
        currentFieldClass = fieldRepresentations[anIndex].getFieldClass(); 
        operationComboBox.removeAllItems();
        if (currentFieldClass == Boolean.class) {
            operationComboBox.addItem(TRUE_STRING);
            operationComboBox.addItem(FALSE_STRING);
        }
        if (currentFieldClass == Integer.class
                || currentFieldClass == Timestamp.class) {
            operationComboBox.addItem(EQUALS_STRING);
            operationComboBox.addItem(LARGER_STRING);
            operationComboBox.addItem(LESS_STRING);
            operationComboBox.addItem(BETWEEN_STRING);
        }
        if (currentFieldClass == String.class) {
            operationComboBox.addItem(EQUALS_STRING);
            operationComboBox.addItem(INCLUDES_STRING);
        }

        if (fieldLookState != DEFAULT_FIELD) {
            // The single-argument overload keeps the operation box and button enabled.
            refreshPanel(DEFAULT_FIELD);
        }
        operationComboBox.setEnabled(true);
        // The existing input controls belong to the previous field, so they must be rebuilt even
        // if the next operation uses the same layout.
        isNeedToRefreshInputFields = true;
        // Selecting through the overridden setter fires fireSelectedOperation, which builds the
        // inputs for the new field.
        operationComboBox.setSelectedIndex(0);
        updateUI();
    }

	protected void fireSelectedOperation(Object obj) {
		// new operation selected, so this is new search
		newSearch = true;

		// Between needs two inputs, every other operation one; switching between two single-input
		// operations on the same field keeps the current controls and their values.
		if (fieldLookState != (obj.equals(BETWEEN_STRING) ? DUAL_FIELD : SINGLE_FIELD)) {
			isNeedToRefreshInputFields = true;
		}

		if (isNeedToRefreshInputFields) {
			DOFieldRepresentation fr = fieldRepresentations[currentHeader];

			// Each input comes from the field representation, so its control type matches the
			// field class; Between asks it a second time for the upper bound.
			firstInputField = (JComponent) fr.getFieldControl();
			fr.setEditable(firstInputField, true);
			fr.setEnabled(firstInputField, true);
			setAvailablePreferredSizeForComponent(firstInputField);

			if (operationComboBox.getSelectedItem().equals(BETWEEN_STRING)) {
				secondInputField = (JComponent) fr.getFieldControl();
				fr.setEditable(secondInputField, true);
				fr.setEnabled(secondInputField, true);
				setAvailablePreferredSizeForComponent(secondInputField);
				// Both ends of a date range are made non-nullable.
				if (firstInputField instanceof DateTimeField) {
					((DateTimeField)firstInputField).setNullable(false);
					((DateTimeField)secondInputField).setNullable(false);
				}
				refreshPanel(DUAL_FIELD, true);
			} else {
				refreshPanel(SINGLE_FIELD, true);
			}
			buttonApply.setEnabled(true);
			updateUI();
			isNeedToRefreshInputFields = false;
		}

	}

	/**
	 * Rebuilds every child in a fixed order: header box, operation box, inputs, button. Single and
	 * dual layouts need firstInputField, and dual also secondInputField, to be set already.
	 */
	protected void refreshPanel(int lookState) {
		fieldLookState = lookState;

		removeAll();
		add(headerComboBox);
		add(operationComboBox);

		switch (lookState) {
		case SINGLE_FIELD:
			firstInputField.setPreferredSize(new Dimension(180, 23));
			add(firstInputField);
			break;
		case DUAL_FIELD:
			// Two 88-pixel fields plus the 5-pixel FlowLayout gap take 181 pixels, about the 180
			// of a single field.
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
	}

	/**
	 * Applies the layout, then enables or disables every control except the header box.
	 */
	protected void refreshPanel(int lookState, boolean enable) {
		refreshPanel(lookState);
		operationComboBox.setEnabled(enable);
		buttonApply.setEnabled(enable);
		if (firstInputField != null) {
			firstInputField.setEnabled(enable);
		}
		if (secondInputField != null) {
			secondInputField.setEnabled(enable);
		}
	}

	/**
	 * A non-zero column count makes JTextField replace the preferred width with one based on
	 * columns, so zero lets the widths set in refreshPanel apply.
	 */
	protected void setAvailablePreferredSizeForComponent(JComponent component) {
		if (component instanceof JTextField) {
			((JTextField) component).setColumns(0);
		}
	}

	/**
	 * Only one listener is kept; setting another replaces it.
	 */
	public void setSearchGridListener(SearchGridListener searchGridListener) {
		this.searchGridListener = searchGridListener;
	}

	public void removeSearchGridListener() {
		this.searchGridListener = null;
	}

	class ChangedListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			isChanged = true;
		}
	}

}
