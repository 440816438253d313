/*
 * Builds a command line for reaching an appliance from a configured template and a set of
 * connection properties. getGoToApplianceURL picks the command configured for the protocol,
 * TemplateTree parses it into a tree of literal text and brace-delimited optional groups, and
 * getResult walks that tree, filling %name% placeholders from the properties. A group whose
 * placeholders cannot be filled collapses to an empty string, so optional parts such as
 * credentials or the port drop out without leaving stray separators.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;

public class GTAHandler {

    /**
     * Property keys read from the credentials; inside templates each one appears wrapped in
     * percent signs, e.g. %host%.
     */
    public static final String PROTOCOL = "proto";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String PATH = "path";
    public static final String URL = "url";
    public static final String URL_NC = "url_nc";

    /**
     * Placeholders tried during substitution, in this order; a placeholder whose name is not
     * listed here is left in the output as written.
     */
    public static final Parameter[] VARIABLES = new Parameter[]{
            new Parameter(URL, "URL with credentials"),
            new Parameter(URL_NC, "URL without credentials"),
            new Parameter(HOST, "Host"),
            new Parameter(PORT, "Port"),
            new Parameter(PROTOCOL, "Protocol"),
            new Parameter(PATH, "Path"),
            new Parameter(USER, "User"),
            new Parameter(PASSWORD, "Password")
    };

    /**
     * Builds url goTo appliance
     *
     * @param protocol    appliance protocol
     * @param credentials the set of credentials used to build the url
     * @return the url string
     */
    public static String getGoToApplianceURL(String protocol, Properties credentials) {
        List<GTAService> list = Configuration.getProtocolCommands();
        String command = null;
        // The loop has no break, so when several entries share the protocol the last one wins.
        for (GTAService prot : list) {
            if (prot.getService().equals(protocol)) {
                command = prot.getCommand();
            }
        }
        // With no match the first configured command is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        if (command == null) {
            command = list.get(0).getCommand();
        }
        // A fresh tree per call matters because doSubstitution rewrites leaf text in place, so a
        // reused tree would keep the first call's values.
        return new TemplateTree(command).getResult(credentials);
    }

    /**
     * Checks if information about protocol used by appliance is defined in configuration
     *
     * @param protocol protocol used by appliance
     * @return true if information about protocol is provided, false otherwise
     */
    public static boolean isProtocolDefined(String protocol) {
        // Same matching rule as getGoToApplianceURL; false means that method would fall back to
        // the first configured command.
        List<GTAService> list =  Configuration.getProtocolCommands();
        for (GTAService prot : list) {
            if (prot.getService().equals(protocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Template grammar: plain text with %name% placeholders plus {...} groups that may nest; a
     * group is emitted only when its placeholders resolve.
     */
    static class TemplateTree {
        TreeElement node;

        /**
         * Constructs an instance
         *
         * @param template the template string
         */
        public TemplateTree(String template) {
            parseTree(template);
        }

        private void parseTree(String template) {
            if (template.indexOf("%url%") != -1) {
                String urlReplacer = "%proto%://{%user%{:%password%}@}%host%{:%port%}{/%path%}";
                template = template.replaceAll("%url%", urlReplacer);
            }
            if (template.indexOf("%url_nc%") != -1) {
                String urlReplacer = "%proto%://%host%{:%port%}{/%path%}";
                template = template.replaceAll("%url_nc%", urlReplacer);
            }
            // The root is level 0, so its direct children are level 1, where a missing placeholder
            // is blanked rather than rejected.
            node = new TreeElement(0, template);
        }

        public String getResult(Properties properties) {
            // Trailing whitespace is stripped, e.g. "cmd %path%" with no path renders "cmd" with
            // no dangling space.
            return node.getResult(properties).replaceAll("\\s+$", "");
        }

        /**
         * Either a leaf holding text to substitute, or a sequence of children made of top-level
         * text runs and brace groups; level is the depth from the root.
         */
        class TreeElement {
            int level;
            boolean elementInBracket = false;
            String leaf;
            List<TreeElement> list = new ArrayList<>();

            public TreeElement(int level, String template) {
                this.level = level;
                parseElement(template);
            }

            private void parseElement(String template) {
                // One enclosing pair is stripped only when the brace at index 0 is closed by the
                // final character; "{a}{b}" stays two sibling groups because its first group
                // closes at index 2.
                if (template.indexOf('{') == 0 && template.lastIndexOf('}') == template.length() - 1
                        && closesAtEnd(template)) {
                    template = template.substring(1, template.length() - 1);
                    elementInBracket = true;
                }
                char[] chars = template.toCharArray();
                List<Integer> stack = new ArrayList<>();
                // lastBracket marks the start of text not yet given to a child; stack holds
                // open-brace positions, and only depth-one braces start or end children.
                int lastBracket = 0;

                // An empty template never enters the loop, leaving no leaf and no children, so it
                // renders as an empty string.
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] == '{') {
                        if (stack.isEmpty() && lastBracket != i) {
                            list.add(new TreeElement(level + 1, template.substring(lastBracket, i)));
                        }
                        stack.add(i);
                    }
                    // A closing brace with an empty stack is kept as plain text.
                    if (chars[i] == '}' && !stack.isEmpty()) {
                        if (stack.size() == 1) {
                            list.add(new TreeElement(level + 1, template.substring(stack.get(stack.size() - 1), i + 1)));
                            lastBracket = i + 1;
                        }
                        stack.remove(stack.size() - 1);
                    }
                    // If no group ever closed, lastBracket is still 0 and the whole text becomes a
                    // leaf, braces included; e.g. "a{b" renders its brace literally.
                    if (i == chars.length - 1) {
                        if (lastBracket == 0) {
                            leaf = template;
                        } else {
                            if (lastBracket < template.length()) {
                                list.add(new TreeElement(level + 1, template.substring(lastBracket, template.length())));
                            }
                        }
                    }
                }
            }

            /**
             * Finds where the first depth-zero group closes and reports whether that is the last
             * character; text with no such close gives false.
             */
            private boolean closesAtEnd(String template) {
                int depth = 0;
                for (int i = 0; i < template.length(); i++) {
                    char c = template.charAt(i);
                    if (c == '{') {
                        depth++;
                    }
                    if (c == '}' && depth > 0 && --depth == 0) {
                        return i == template.length() - 1;
                    }
                }
                return false;
            }

            /**
             * A child returning null discards everything built for this element; e.g. in
             * {%user%{:%password%}@} a missing user drops colon, password and '@' together.
             */
            public String getResult(Properties properties) {
                if (leaf != null) {
                    return doSubstitution(properties);
                }
                StringBuilder sb = new StringBuilder();
                for (TreeElement elem : list) {
                    String result = elem.getResult(properties);
                    if (result != null) {
                        sb.append(result);
                    } else {
                        return "";
                    }
                }
                return sb.toString();
            }

            /**
             * A missing value resolves three ways: a bracketed leaf returns "" at once, a leaf
             * deeper than level 1 returns null so its parent collapses, otherwise the placeholder
             * becomes empty text. With only the password missing, {:%password%} yields "" and
             * "user@" remains.
             */
            private String doSubstitution(Properties properties) {
                for (Parameter variable : VARIABLES) {
                    if (leaf.indexOf("%" + variable.getName() + "%") != -1) {
                        String value = properties.getProperty(variable.getName());
                        if (value == null && elementInBracket) {
                            return "";
                        }
                        if (value == null && level > 1) {
                            return null;
                        }
                        // values are inserted literally, '\' and '$' must not be treated as group references
                        leaf = leaf.replaceAll("%" + variable.getName() + "%", (value == null ? "" : Matcher.quoteReplacement(value)));
                    }
                }
                return leaf;
            }
        }
    }

    /**
     * Pairs a placeholder name with a readable label; substitution reads only the name.
     */
    public static class Parameter {
        private String name;
        private String description;

        public Parameter(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Renders a sample template with every property set, printing the full address with
     * credentials and port; removing a property shows how its group drops out.
     */
    public static void main(String args[]) {
        Properties properties = new Properties();
        properties.setProperty(PROTOCOL, "http");
        properties.setProperty(USER, "sample_user");
        properties.setProperty(PASSWORD, "changeme");
        properties.setProperty(HOST, "workstation1.example");
        properties.setProperty(PORT, "8080");
        properties.setProperty(PATH, "C:\\Impact");
        System.out.println(new TemplateTree("iexplore.exe %proto%://{%user%{:%password%}@}%host%{:%port%}").getResult(properties));
    }
}
