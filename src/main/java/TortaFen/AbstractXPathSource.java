/*
 * Exposes a parsed XML document through named configuration settings: resolveValue maps names such
 * as XPath, XText or XChildCount onto the working builder, reading on a query and writing on a
 * set, and hands every other name to the superclass. Two builders are kept; in this class
 * initialBuilder is only reset and set to build a DOM, while builder holds the document that all
 * the getters read. restoreState reconfigures builder and reparses saved text into it. initialize
 * runs at construction, on reset and on ResetBuilderAndParser, and returns both builders and the
 * scratch buffer to their starting setup.
 */
package TortaFen;

import java.util.Vector;

public abstract class AbstractXPathSource extends ConfigurableSource {
    protected XPathBuilder initialBuilder;
    protected XPathBuilder builder;
    /**
     * Scratch buffer used only to turn the current text into an int or long; initialize clears it.
     */
    private TextBuffer stateBuffer = new TextBuffer();
    /**
     * Read by configureBuilder, so a change made through XMLPreserveWhitespace reaches builder
     * only on the next configureBuilder call, such as from initialize or restoreState.
     */
    protected boolean preserveWhitespace;
    
    public AbstractXPathSource(Object tableDef, Object connector) {
        super(tableDef, connector);
        initialBuilder = new XPathBuilder(tableDef, connector);
        builder = new XPathBuilder(tableDef, connector);
        // initialize runs while preserveWhitespace still holds its default false, so the builder
        // is configured with PreserveWhitespace=false; the assignment below keeps that same value.
        this.initialize();
        this.preserveWhitespace = false;
    }
    
	protected void initialize() {
        this.initializeSettings();
        this.configureBuilder();
        this.stateBuffer.clear();
    }
    
    public Vector getChildren () {
        return this.builder.getChildren();
    }
    
    public int getChildCount () {
        return this.builder.getChildCount();
    }
    
    public String getElementName () {
        return this.builder.getElement();
    }

    public String getParentName () {
        return this.builder.getParent();
    }
    
    public String getXPath () {
        return this.builder.getXPath();
    }
    
    public void setXPath (String xpath) {
        this.builder.setXPath(xpath);
    }
    
    public String getSubTree () {
        return this.builder.getSubTree();
    }
    
    public String getText () {
        return this.builder.getText();
    }

    @Override
    public void reset() {
        super.reset();
        this.initialize();
    }
    
    @Override
    protected String resolveValue(ConfigRequest nvp) throws ConfigException {
        // Each branch answers a query by returning early; a set falls through to the empty-string
        // return at the end, and read-only names ignore a set.
        if (nvp.is("XChildCount")) {
            if (nvp.isQuery()) {
                return "" + this.getChildCount();
            }
            
        } else if (nvp.is("XChildName")) {
            if (nvp.isQuery()) {
                int index = nvp.getIndex();
                
                // An out-of-range index yields an empty string rather than an exception; with 3
                // children, index 3 or -1 both return empty.
                if ((index < 0) || (index >= this.getChildCount())) {
                    return "";
                }
                
                return ((XmlElement)this.getChildren().get(index)).getName();
            }
            
        } else if (nvp.is("XChildXText")) {
            if (nvp.isQuery()) {
                int index = nvp.getIndex();
                
                if ((index < 0) || (index >= this.getChildCount())) {
                    return "";
                }
                
                return ((XmlElement)this.getChildren().get(index)).getText();
            }
            
        } else if (nvp.is("XElement")) {
            if (nvp.isQuery()) {
                return this.getElementName();
            }
            
        } else if (nvp.is("XParent")) {
            if (nvp.isQuery()) {
                return this.getParentName();
            }
            
        } else if (nvp.is("XPath")) {
            if (nvp.isQuery()) {
                return this.getXPath();
            }
            
            // Reaching this line means the request was a set, so its value becomes the current
            // path.
            this.setXPath(nvp.getValue());
            
        } else if (nvp.is("XSubTree")) {
            if (nvp.isQuery()) {
                return this.getSubTree();
            }
            
        } else if (nvp.is("XText")) {
            if (nvp.isQuery()) {
                return this.getText();
            }
            
        } else if (nvp.is("XMLPreserveWhitespace")) {
            if (nvp.isQuery()) {
                return this.preserveWhitespace ? "True" : "False";
            }
            
            this.preserveWhitespace = nvp.getBoolean();
            
        } else if (nvp.is("ResetBuilderAndParser")) {
            // Any request under this name, query or set, resets both builders and clears the
            // scratch buffer.
            this.initialize();
            
        } else {
            // Only this branch returns the superclass result; every recognised name ends in this
            // method.
            return super.resolveValue(nvp);
        }
        
        return "";
    }
    
    @Override
    protected void restoreState (TextBuffer state) {
        // The builder is reconfigured even for an empty state, so it is left reset with no input;
        // parsing happens only when saved text exists.
        this.configureBuilder();
        
        if (state.length() == 0) {
            return;
        }
        
        this.builder.input(state.getString());
        this.builder.parse();
    }
    
    void initializeSettings() {
        initialBuilder.reset();
        initialBuilder.setBuildDom(true);
    }

    void configureBuilder() {
        builder.reset();
        builder.setBuildDom(true);
        builder.config("StringProcessingOptions=1");
        
        if (this.preserveWhitespace) {
            builder.config("PreserveWhitespace=true");
        } else {
            builder.config("PreserveWhitespace=false");
        }
        
        builder.config("ResolveXPathOnSet=False");
    }
    
    boolean isTrueText () {
        // True only when compareText reports the current text equal to "true".
        return compareText("true", this.getText()) == 0;
    }
    
    int getIntValue () {
        // Copies the current node text into the shared buffer and converts it there, overwriting
        // whatever the buffer held.
        this.stateBuffer.set(this.getText());
        
        return this.stateBuffer.toInt();
    }
    
    long getLongValue () {
        this.stateBuffer.set(this.getText());
        
        return this.stateBuffer.toLong();
    }
    
    void setIndexedPath (String base, int index, String subPath) {
        // For base "/a", index 2 and subPath "/b" this sets the path "/a/[2]/b".
        this.setXPath(base + "/[" + index + "]" + subPath);
    }
    
    boolean hasPath (String xpath) {
        return this.builder.hasXPath(xpath);
    }
    
    boolean fetchNodeValue (String xpath, TextBuffer result) {
        // The current path is saved so a successful lookup can move back to it after copying the
        // text.
        String current = this.builder.getXPath();
        boolean isMatch = this.selectPath(xpath);
        
        // On a miss the saved path is not restored and result is left untouched.
        if (isMatch) {
            result.set(this.builder.getText());
            this.builder.setXPath(current);
        }
        
        return isMatch;
    }
    
    boolean selectPath (String xpath) {
        return this.builder.trySetXPath(xpath);
    }

    boolean selectSubPath (String base, String xpath) {
        // Plain concatenation with no separator: "/a" and "b" give "/ab".
        return this.selectPath(base + xpath);
    }

}
