/*
 * Shows a string field that contains markup tags pointing at data objects, as a link-capable text
 * pane. getFieldValue wraps the stored string in a LinkString. The LinkString splits the string
 * into plain-text Link pieces and DOLink or ApplianceLink pieces, parsed from "[{type key='value'
 * ...}]" tags or "![{...}]" tags. setComponentValue hands the LinkString to a LinkTextPane. The
 * pane sits inside an ImpactScrollPane, so each component method first takes the viewport's first
 * child. DOLink.execute checks that its target exists in DataMap before asking the main frame
 * controller to open its view.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.KunststoffTextPaneUI;
import com.lanroto.impact.client.gui.controls.LinkTextPane;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.RoleDO;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.apache.commons.lang.StringEscapeUtils;

public class DOLinkFieldRepresentation extends DOStringFieldRepresentation {

    public DOLinkFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly) {
        super(customName, doField, doPath, readOnly);
    }

    public DOLinkFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly) {
        super(doField, doPath, readOnly);
    }

    /**
     * Builds a representation with no path that is always read-only.
     */
    public DOLinkFieldRepresentation(DOField field){
        super(field, DOField.EMPTY_ARRAY, true);
    }


    /**
     * A non-null stored string is parsed into a LinkString, matching getFieldClass. Null passes
     * through unchanged.
     */
    public Object getFieldValue(DataObject dataObject) {
        Object o = super.getFieldValue(dataObject);
        if (o != null){
            return new LinkString((String) o);
        }
        return o;
    }

    public Component getFieldControl() {
        JTextPane ta = new LinkTextPane(false);        
        ta.setUI(new KunststoffTextPaneUI(ta));
        ta.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        // Both scroll bars are turned off and the preferred height is 18 pixels, so the pane
        // behaves like a one-line field.
        ImpactScrollPane scrollPane = new ImpactScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(1, 18));
        ta.setEditable(!isReadOnly());
        // Read-only panes get the inactive text-area background at creation. setEditable updates
        // it later.
        if (isReadOnly()) {
            ta.setBackground(UIManager.getColor("TextArea.inactiveBackground"));
        }
        return scrollPane;
    }

    public Class getFieldClass() {
        return LinkString.class;
    }

    /**
     * Returns the pane's text as a plain String.
     */
    public Object getComponentValue(Component component) {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        JTextPane ta = (JTextPane) scrollPane.getViewport().getComponent(0);
        if (ta != null) {
            return ta.getText();
        } else {
            return null;
        }
    }

    public void setComponentValue(Component component, Object value) {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        LinkTextPane ta = (LinkTextPane) scrollPane.getViewport().getComponent(0);
        if (ta != null) {
            LinkString sData = null;
            if (value != null) {
                LinkString fieldValue = (LinkString) value;
                sData = fieldValue;
            }
            if (sData != null) {
                // setLink receives the parsed pieces. A null value simply empties the pane.
                ta.setLink(sData);
            } else {
                ta.setText("");
            }
        }
    }

    /**
     * Enables both the pane and its scroll pane so they stay in the same state.
     */
    public void setEnabled(Component component, boolean isEnabled) {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        JTextPane ta = (JTextPane) scrollPane.getViewport().getComponent(0);
        ta.setEnabled(isEnabled);
        scrollPane.setEnabled(isEnabled);
    }

    /**
     * Editability also sets the scroll pane's enabled state and switches the background between
     * the normal and inactive text-area colours.
     */
    public void setEditable(Component component, boolean isEditable) {
        ImpactScrollPane scrollPane = (ImpactScrollPane) component;
        JTextPane ta = (JTextPane) scrollPane.getViewport().getComponent(0);
        ta.setEditable(isEditable);
        scrollPane.setEnabled(isEditable);
        ta.setBackground(isEditable ? UIManager.getColor("TextArea.background") : UIManager.getColor("TextArea.inactiveBackground"));
    }

    public int compareValues(Object v1, Object v2) {
        if (v1 != null && v2 != null) {
            // Compares the displayed text, ignoring case. For a LinkString this is the joined text
            // of its pieces.
            return v1.toString().compareToIgnoreCase(v2.toString());
        } else {
            if (v1 == v2) {
                return 0;
            } else {
                return (v1 == null ? -1 : 1);
            }
        }
    }

    /**
     * Holds the ordered pieces of one tagged string. The list is built once in the constructor and
     * is never null afterwards.
     */
    public static class LinkString {
        private List<Link> links;

        public LinkString(String string) {
            parse(string);
        }

        /**
         * Concatenates the display text of each piece. For an appliance this can be its name or
         * its serial number.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Link link : links) {
               sb.append(link);
            }
            return sb.toString();
        }

        public List<Link> getLinks() {
            return links;
        }

        private void parse(String string) {
            // A tag starts with "[{", optionally preceded by "!", and ends at the first following
            // "}]" because of the lazy match. For example, "See [{account id='4' name='ops'}] now"
            // gives a Link "See ", a DOLink to account 4 shown as "ops", and a Link " now".
            Pattern pat = Pattern.compile("(\\!?\\[\\{).*?(\\}\\])");
            Matcher matcher = pat.matcher(string);
            ArrayList<Link> list = new ArrayList<Link>();
            int i = 0;
            while (matcher.find()) {
                // Keeps the text between the previous tag and this one as a plain Link. Adjacent
                // tags add no empty piece.
                if (i < matcher.start()) {
                    list.add(new Link(string.substring(i, matcher.start())));
                }
                list.add(parseLink(string.substring(matcher.start(), matcher.end())));
                i = matcher.end();
            }
            // Adds any text after the last tag. An empty input gives an empty list.
            if (i < string.length()) {
                list.add(new Link(string.substring(i, string.length())));
            }
            links = list;
        }

        private Link parseLink(String string) {
            boolean isLink = true;
            String content;
            // A leading "!" makes the piece a non-clickable reference (isLink false). Without it,
            // the piece is clickable.
            if(string.startsWith("![{")){
                content = string.substring("![{".length(), string.length() - "}]".length());
                isLink = false;
            }else{
                content = string.substring("[{".length(), string.length()-"}]".length());
            }

            // The type is the word before the first space. Tag content with no space throws
            // StringIndexOutOfBoundsException.
            String type = content.substring(0, content.indexOf(" "));
            Link link = null;

            // Each known type builds its PK from the id parameter. A missing or non-numeric id
            // makes Integer.parseInt throw NumberFormatException. Appliance tags also carry an sn
            // parameter.
            if ("appliance".equals(type)) {
                link = new ApplianceLink(new ApplianceDO.PK(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), getParam(content, "sn"), isLink);
            } else if ("account".equals(type)) {
                link = new DOLink(new AccountDO.PK(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else if ("profile".equals(type)) {
                link = new DOLink(new ConfigurationProfileDO.PK(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else if ("alert".equals(type)) {
                link = new DOLink(new AlertDO.PK(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else if ("product".equals(type)) {
                link = new DOLink(ApplianceProductDO.PK.create(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else if ("domain".equals(type)) {
                link = new DOLink(DomainDO.PK.create(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else if ("firmware".equals(type)) {
                link = new DOLink(new FirmwareDO.PK(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else if ("role".equals(type)) {
                link = new DOLink(new RoleDO.PK(Integer.parseInt(getParam(content, "id"))), getParam(content, "name"), isLink);
            } else {
                // An unknown type gets no PK and is never clickable. It only shows its name.
                link = new DOLink(null, getParam(content, "name"), false);
            }

            return link;
        }

        /**
         * Finds key='value', where the value may contain escaped \' quotes, and returns the text
         * between the first and last quote of the match. For example, name='it\'s' gives it\'s,
         * which DOLink later unescapes to it's. A missing key gives null after a console message.
         */
        private String getParam(String string, String name) {
            Pattern pat = Pattern.compile(name + "=" + "[']((\\\\')|[^'])*[']");
            Matcher matcher = pat.matcher(string);
            if (matcher.find()) {
                String match = matcher.group();
                return match.substring(match.indexOf("'")+1, match.lastIndexOf("'"));
            } else {
                System.out.println("No matches found");
                return null;
            }
        }
    }

    /**
     * A piece that points at a data object. The name is unescaped once, here.
     */
    static class DOLink extends Link {
        DataObject.PK pk;
        boolean isLink;

        public DOLink(DataObject.PK pk, String name) {
            this(pk, name, true);
        }

        public DOLink(DataObject.PK pk, String name, boolean isLink) {
            super(StringEscapeUtils.unescapeJavaScript(name));
            this.pk = pk;
            this.isLink = isLink;
        }


        /**
         * Shows the same error dialog whether the object is missing or the navigation to it
         * throws.
         */
        public void execute() {
            if (!DataMap.getInstance().checkExistence(pk)) {
                JOptionPane.showMessageDialog(Main.mainFrame.frame, "The requested object is not available or access denied", "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    Main.mainFrame.mainFrameController.goToView(pk);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Main.mainFrame.frame, "The requested object is not available or access denied", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        public boolean isLink(){
            return isLink;
        }
    }


    /**
     * An appliance piece that also keeps the serial number, unescaped like the name.
     */
    static class ApplianceLink extends DOLink {
        String sn;

        public ApplianceLink(ApplianceDO.PK pk, String name, String sn) {
            this(pk, name, sn, true);
        }

        public ApplianceLink(ApplianceDO.PK pk, String name, String sn, boolean isLink) {
            super(pk, name, isLink);
            this.sn = StringEscapeUtils.unescapeJavaScript(sn);
        }

        public String toString() {
            // When the configured caption id equals AC_NAME, the name is shown. Otherwise the
            // serial number is shown.
            if (Configuration.AC_NAME == Configuration.getApplianceCaptionId()) {
                return string;
            } else {
                return sn;
            }
        }
    }

    /**
     * A plain-text piece. execute does nothing and isLink is always false.
     */
    public static class Link {
        String string;
        public Link() {}
        public Link(String string) {
            this.string = string;
        }
        public void execute() {}
        public String toString() {
            return string;
        }

        public boolean isLink(){
            return false;
        }
    }
}
