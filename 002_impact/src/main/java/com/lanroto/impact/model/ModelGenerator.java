/*
 * Code generator run from main. It reflects over the entity interfaces in HS_INTERFACES and writes
 * into the working directory one <Name>DO.java per interface, plus an EntityAdapter.java that
 * copies values between an entity and its DO. It then writes FieldEnumeration.java from the DOType
 * registry. Templates are filled with MessageFormat, so literal braces inside formatted templates
 * are quoted as '{' and '}', while templates written directly keep plain braces. generateDO opens
 * the shared fwDO writer that generateField writes into, and both methods append to the sbSetters
 * and sbGetters buffers, which persist across interfaces.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.ejb.entity.AccountBinding;
import com.lanroto.impact.ejb.entity.ApplianceProduct;
import com.lanroto.impact.ejb.entity.Domain;
import com.lanroto.impact.ejb.entity.ProductBinding;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ModelGenerator {
    /**
     * Runs DO generation first and the field enumeration second; the enumeration reads the DOType
     * and DOField metadata that DO classes register, not the entity interfaces.
     */
    public static void main( String[] args ) throws Exception {
        ModelGenerator dtoGen = new ModelGenerator();
        dtoGen.generate();
        dtoGen.generateFieldRepresentations();
    }

    /**
     * Entity interfaces to generate DOs for; generateField also uses this set to turn a getter
     * returning one of these types into a PK reference.
     */
    static final HashSet HS_INTERFACES = new HashSet();
    /**
     * Optional return type overrides keyed by "InterfaceName.FieldName"; when an entry exists,
     * generateField uses it in place of the reflected getter return type.
     */
    static final Hashtable HT_TYPE_EXCEPTIONS = new Hashtable();

    static {
        HS_INTERFACES.add( Domain.class );
        HS_INTERFACES.add( ApplianceProduct.class );
        HS_INTERFACES.add( ProductBinding.class );
        HS_INTERFACES.add( AccountBinding.class );
    }

    /**
     * Header of every generated DO. {0} is the short interface name and {2} the PK value type,
     * which generateDO always passes as Integer, so Domain yields DomainDO with a nested PK
     * wrapping an Integer and a DO_TYPE registered as "Domain". The class body is left open for
     * fields and closed by CLASS_PATERN_END.
     */
    static final String CLASS_DO_PATERN_START = "" +
            "package com.lanroto.impact.model;\n" +
            "\n" +
            "/**\n" +
            "* @author " + ModelGenerator.class.getName() + "\n" +
            "*/" + "\n" +
            "" + "\n" +
            "import java.util.*;" + "\n" +
            "" + "\n" +
            "public class {0}DO extends DataObject '{'" + "\n" +
            "" + "\n" +

            "    public static class PK extends DataObject.PK '{'" + "\n" +

            "        public final static PK[] EMPTY_LIST = new PK[0];" + "\n" +

            "        public PK({2} pkValue) '{'" + "\n" +
            "            this.keyValue = pkValue;" + "\n" +
            "        '}'" + "\n" +

            "        public {2} getPKValue() '{'" + "\n" +
            "            return ({2})keyValue;" + "\n" +
            "        '}'" + "\n" +
            "    '}'" + "\n" +

            "    public PK get{0}PK( ) '{'" + "\n" +
            "        return (PK)this.pk;" + "\n" +
            "    '}'" + "\n" +

            "    public void set{0}PK( PK pk ) '{'" + "\n" +
            "        this.pk = pk;" + "\n" +
            "    '}'" + "\n" +

            "    public void validate() throws ModelValidatorException '{'" + "\n" +
            "        ModelValidator.validate(this);" + "\n" +
            "    '}'" + "\n" +

            "    public static transient final DOType DO_TYPE = DOType.createDOType(\"{0}\", {0}DO.class, PK.class);" + "\n" +
            "" + "\n" +

            "    public static void assignRepresentation(Object doRepresentation) '{'" + "\n" +
            "        DO_TYPE.setRepresentation(doRepresentation);" + "\n" +
            "    '}'" + "\n" +


            "    public Object representation() '{'" + "\n" +
            "        return DO_TYPE.getRepresentation();" + "\n" +
            "    '}'" + "\n" +

            "    public DOType type() '{'" + "\n" +
            "        return DO_TYPE;" + "\n" +
            "    '}'" + "";


    static final String CLASS_PATERN_END = "" +
            "\n" +
            "}";

    /**
     * EntityAdapter copy method header; for {0} = Domain it gives getDomainDO(Domain), which
     * delegates to getDomainDO(Domain, DomainDO) with a fresh DomainDO.
     */
    public static String voGetterPatternBegin = "" +
            "//  {0} Getters\n" +
            "\n" +
            "    public static {0}DO get{0}DO( {0} bObj ) '{'\n" +
            "        return get{0}DO( bObj, new {0}DO() );\n" +
            "    '}'\n" +
            "\n" +
            "    public static {0}DO get{0}DO( {0} bObj, {0}DO doObj ) '{'\n";

    public static String voGetterPatternLoop = "" +
            "        doObj.set{0}( bObj.get{0}() );\n";

    /**
     * Boolean getter values are boxed, so for a field Active the line reads doObj.setActive( new
     * Boolean( bObj.getActive() ) ).
     */
    public static String voGetterBooleanPatternLoop = "" +
            "        doObj.set{0}( new Boolean( bObj.get{0}() ) );\n";

    /**
     * Appended without MessageFormat, so its closing brace needs no quoting.
     */
    public static String voGetterPatternEnd = "" +
            "        return doObj;\n" +
            "    }\n" +

            "\n";

    public static String voSetterPatternBegin = "" +
            "//  {0} Setters\n" +
            "\n" +
            "    public static {0} set{0}DO( {0} bObj, {0}DO doObj ) '{'\n";

    public static String voSetterPatternLoop = "" +
            "        bObj.set{0}( doObj.get{0}() );\n";

    /**
     * Boolean fields go back to the entity as text: bObj.setX( doObj.getX().toString() ).
     */
    public static String voSetterBooleanPatternLoop = "" +
            "        bObj.set{0}( doObj.get{0}().toString() );\n";

    public static String voSetterPatternEnd = "" +
            "        return bObj;\n" +
            "    }\n" +
            "\n";


    public static String modelUtilBegin = "" +
            "package com.lanroto.impact.model;\n" +
            "\n" +
            "import com.lanroto.impact.ejb.entity.*;\n" +
            "\n" +
            "/**\n" +
            "* @author " + ModelGenerator.class.getName() + "\n" +
            "*/" + "\n" +
            "public class EntityAdapter {" + "\n" +
            "" + "\n" +
            "    private EntityAdapter() {}\n" + "\n";

    public static String modelUtilEnd = "" +
            "" +
            "\n}";

    /**
     * The generated getDependentPKs collects the reference keys of the DO; generateDO writes one
     * item or array line per dependency name between this begin and dependentEnd.
     */
    public static String dependentBegin = "" +
            "\n" +
            "    public Collection getDependentPKs() {\n" +
            "        ArrayList al = new ArrayList();\n";

    /**
     * Used for PK-array fields: the null check skips arrays never set, and Arrays.asList adds each
     * element.
     */
    public static String dependentLoopArray = "" +
            "        if ({0} != null) al.addAll(Arrays.asList({0}));\n";
    public static String dependentLoopItem = "" +
            "        al.add({0});\n";
    public static String dependentEnd = "" +
            "        return al;\n" +
            "    }\n";

    public static String fieldEnumerationBegin = "" +
            "package com.lanroto.impact.client.gui.representation.fields;\n" +
            "\n" +
            "import com.lanroto.impact.model.*;\n" +
            "\n" +
            "/**\n" +
            "* @author " + ModelGenerator.class.getName() + "\n" +
            "*/" + "\n" +
            "public class FieldEnumeration {" + "\n";

    public static String fieldEnumerationEnd = "" +
            "" +
            "\n}";
    /**
     * {0} DO name, {1} field name, {2} short field class, {3} read-only flag. For example,
     * Operation, OperationCode, Integer and false give Operation_OperationCode = new
     * DOIntegerFieldRepresentation(OperationDO.FLD_OperationCode, DOField.EMPTY_ARRAY, false).
     */
    static String fieldPattern0 =
            "public static final DOFieldRepresentation {0}_{1} = new DO{2}FieldRepresentation({0}DO.FLD_{1}, DOField.EMPTY_ARRAY, {3});\n";
    /**
     * Field reached through a reference: {0} owning DO, {1} referenced DO, {2} referenced field,
     * {3} its short class, {4} the reference field name without its trailing PK. The DOField array
     * holds the path through {0}DO.FLD_{4}PK, and the flag is always true.
     */
    static String fieldPattern1 =
            "public static final DOFieldRepresentation {0}_{4}_{2}   = new DO{3}FieldRepresentation({1}DO.FLD_{2}, new DOField[] '{'{0}DO.FLD_{4}PK'}', true);\n";

    /**
     * HashSet iteration order is unspecified, so the order of sections in EntityAdapter.java can
     * vary between runs.
     */
    public void generate() throws Exception {
        for ( Object aHS_INTERFACES : HS_INTERFACES ) {
            Class c = (Class) aHS_INTERFACES;
            generateDO( c );
        }
    }

    /**
     * Writes <Name>DO.java in this order: header, one block per getter, getDependentPKs, closing
     * brace. Field generation must happen while fwDO is open, because generateField writes into
     * it.
     */
    void generateDO( Class cSrc ) throws IOException {
        String cName = shortClassName( cSrc );
        String cNameDO = cName + "DO";
        fwDO = new FileWriter( cNameDO + ".java" );

        Method[] methods = cSrc.getDeclaredMethods();

        fwDO.write( MessageFormat.format( CLASS_DO_PATERN_START, cName, lowerFirstLetter( cName ), "Integer" ) );

        sbSetters.append( MessageFormat.format( voSetterPatternBegin, cName ) );
        sbGetters.append( MessageFormat.format( voGetterPatternBegin, cName ) );

        // Filled by generateField with the variable names of reference fields; single keys end in
        // PK and key arrays end in PKs.
        ArrayList alDependences = new ArrayList();
        for ( int i = 0; i < methods.length; i++ ) {
            generateField( cName, methods[i], alDependences );
        }

        fwDO.write( dependentBegin );
        for ( Iterator ir = alDependences.iterator(); ir.hasNext(); ) {
            String varName = (String) ir.next();
            // A name such as domainPK adds one key, while domainPKs, which does not end in PK, is
            // added element by element.
            if ( varName.endsWith( "PK" ) ) {
                fwDO.write( MessageFormat.format( dependentLoopItem, varName ) );
            } else {
                fwDO.write( MessageFormat.format( dependentLoopArray, varName ) );
            }
        }

        fwDO.write( dependentEnd );

        fwDO.write( CLASS_PATERN_END );

        fwDO.close();

        sbSetters.append( voSetterPatternEnd );
        sbGetters.append( voGetterPatternEnd );

        // Rewritten on every call with everything buffered so far, so after generate() the file
        // holds the setters of all interfaces followed by all their getters.
        FileWriter fw = new FileWriter( "EntityAdapter.java" );
        fw.write( modelUtilBegin );
        fw.write( sbSetters.toString() );
        fw.write( sbGetters.toString() );
        fw.write( modelUtilEnd );
        fw.close();
    }

    /**
     * Shared across generateDO calls and never cleared; each interface adds its own setter and
     * getter methods.
     */
    StringBuilder sbSetters = new StringBuilder();
    StringBuilder sbGetters = new StringBuilder();

    /**
     * Writer of the DO file currently being generated; it is valid only between its opening and
     * closing in generateDO.
     */
    FileWriter fwDO;

    /**
     * Plain field template: {0} property name, {1} variable name, {2} type. For example, getDomain
     * returning Domain gives a private DomainDO.PK domainPK with getDomainPK, setDomainPK and
     * FLD_DomainPK.
     */
    static final String FIELD_PATTERN =
            "    private {2} {1};\n" +
                    "\n" +
                    "    public {2} get{0}() '{'\n" +
                    "        return {1};\n" +
                    "    '}'\n" +
                    "    public void set{0}( {2} {1} ) '{'\n" +
                    "        this.{1} = {1};\n" +
                    "    '}'\n" +
                    "    public static transient final DOField FLD_{0} = DOField.createDOField(DO_TYPE, \"{0}\", {2}.class);\n";

    /**
     * Key-array template; the getter returns the PK class's EMPTY_LIST instead of null, so callers
     * can iterate without a null check.
     */
    static final String FIELD_PATTERN_PK =
            "    private {2}[] {1};\n" +
                    "\n" +
                    "    public {2}[] get{0}() '{'\n" +
                    "        if({1} == null) return {2}.EMPTY_LIST;\n" +
                    "        return {1};\n" +
                    "    '}'\n" +
                    "    public void set{0}( {2}[] {1} ) '{'\n" +
                    "        this.{1} = {1};\n" +
                    "    '}'\n" +
                    "    public static transient final DOField FLD_{0} = DOField.createDOField(DO_TYPE, \"{0}\", {2}[].class);\n";

    /**
     * Turns one declared method into a DO field, copy lines and possibly a dependency. Methods not
     * named get... are ignored, and non-reference fields ending in ID are dropped entirely.
     */
    void generateField( String cName, Method method, List lDependences ) throws IOException {
        String mName = method.getName();
        if ( !mName.startsWith( "get" ) ) return;
        mName = mName.substring( 3 );

        String sPattern = FIELD_PATTERN;

        String class_dot_field = cName + "." + mName;
        {
            Class retType = (Class) HT_TYPE_EXCEPTIONS.get( class_dot_field );
            if ( retType == null ) {
                retType = method.getReturnType();
            }

            String sType;
            // A List getter becomes a key array named after the getter minus one trailing s:
            // getProducts gives type ProductDO.PK[], property ProductPKs and dependency
            // productPKs.
            if ( retType.equals( List.class ) ) {
                sPattern = FIELD_PATTERN_PK;
                sType = removeLast_s( mName ) + "DO.PK";
                mName = removeLast_s( mName ) + "PKs";
                lDependences.add( lowerFirstLetter( mName ) );
            } else
            if ( HS_INTERFACES.contains( retType ) ) {
                sType = shortClassName( retType ) + "DO.PK";
                mName = mName + "PK";
                lDependences.add( lowerFirstLetter( mName ) );
            } else
            if ( retType.isArray() ) {
                Class componentType = retType.getComponentType();
                if ( HS_INTERFACES.contains( componentType ) ) {
                    sPattern = FIELD_PATTERN_PK;
                    sType = shortClassName( componentType ) + "DO.PK";
                    mName = removeLast_s( mName ) + "PKs";
                    lDependences.add( lowerFirstLetter( mName ) );
                } else {
                    sType = componentType.getName() + "[]";
                }
            } else {
                // Checked only for non-reference types, so returning here leaves no field, copy
                // line or dependency for that getter.
                if ( mName.endsWith( "ID" ) ) {    //exclude ID field
                    return;
                }
                // This is the full class name, such as java.lang.String, or the primitive name,
                // such as int.
                sType = retType.getName();
            }

            String varName = lowerFirstLetter( mName );

            // The setter is searched under the possibly renamed property and the getter's declared
            // return type; without one, only the entity-to-DO copy is generated.
            Method setter = null;
            try {
                setter = method.getDeclaringClass().getMethod( "set" + mName, method.getReturnType() );
            } catch ( NoSuchMethodException e ) {

            }
            if ( setter != null ) {
                if ( retType.equals( Boolean.class ) ) {
                    sbSetters.append( MessageFormat.format( voSetterBooleanPatternLoop, mName ) );
                } else {
                    sbSetters.append( MessageFormat.format( voSetterPatternLoop, mName ) );
                }
            }

            // Getter copies are emitted whether or not a setter exists.
            if ( retType.equals( Boolean.class ) ) {
                sbGetters.append( MessageFormat.format( voGetterBooleanPatternLoop, mName ) );
            } else {
                sbGetters.append( MessageFormat.format( voGetterPatternLoop, mName ) );
            }


            // A marker comment naming the source interface and getter, for example //Domain.Name,
            // precedes each field block.
            fwDO.write( "\n//" + class_dot_field + "\n" );

            if ( sType != null ) {
                fwDO.write( MessageFormat.format( sPattern, mName, varName, sType ) );
            }

        }
    }


    /**
     * For each registered DOType, writes one representation per scalar field, and for each
     * reference field one representation per scalar field of the referenced type.
     */
    public void generateFieldRepresentations() throws Exception {
        FileWriter fw = new FileWriter( "FieldEnumeration.java" );

        fw.write( fieldEnumerationBegin );

        Collection<DOType> doTypes = DOType.doTypes();
        for ( DOType doType : doTypes ) {
            String doName = doType.getName();
            fw.write( "//" + doName + "\n" );
            Collection<DOField> doFields =  doType.doFields();
            for ( DOField doField : doFields ) {
                String doFieldName = doField.getFieldName();
                Class fieldClass = doField.getFieldClass();
                // Non-null when the field holds a single PK of some DO type, which makes the field
                // a reference.
                DOType doType2 = DOType.getDOType4PKClass( fieldClass );
                if ( doType == doType2 ) {  //own PK field is not a reference
                    doType2 = null;
                }
                if ( doType2 != null ) {
                    String doName2 = doType2.getName();
                    fw.write( "//" + doName + "." + doName2 + "\n" );
                    Collection<DOField> doFields2 = doType2.doFields();

                    for ( DOField doField2 : doFields2 ) {
                        String doFieldName2 = doField2.getFieldName();
                        // Skips keys, fields whose class is itself a DO type, and arrays, so only
                        // scalar fields of the referenced type get a path representation.
                        if ( doFieldName2.endsWith( "PK" ) ) continue;
                        Class fieldClass2 = doField2.getFieldClass();
                        DOType pDoType2 = DOType.getDOType( fieldClass2 );
                        if ( pDoType2 != null || fieldClass2.isArray() ) continue;
                        String sFieldClass2 = shortClassName( fieldClass2 );
                        // {4} strips the last two characters, so a reference field DomainPK yields
                        // Domain in the generated name.
                        fw.write( MessageFormat.format(
                                fieldPattern1, doName, doName2, doFieldName2, sFieldClass2, doFieldName.substring( 0, doFieldName.length() - 2 ) ) );
                    }
                } else {
                    // Arrays, PK arrays included, get no representation.
                    if ( fieldClass.isArray() ) continue;
                    // For the type's own key, the nested class name keeps its $, as in
                    // DomainDO$PK.
                    String sFieldClass = shortClassName( fieldClass );

                    // HS_READ_ONLY entries use the form DoName.FieldName; a match writes true as
                    // the read-only flag.
                    String roFieldName = doName + "." + doFieldName;
                    fw.write( MessageFormat.format(
                            fieldPattern0, doName, doFieldName, sFieldClass, HS_READ_ONLY.contains( roFieldName ) ? "true" : "false" ) );
                }
            }
        }
        fw.write( fieldEnumerationEnd );
        fw.close();
    }

    /**
     * Drops the package part; with no dot, lastIndexOf gives -1 and the whole name is kept.
     */
    public static String shortClassName( Class c ) {
        String longClassName = c.getName();
        return longClassName.substring( longClassName.lastIndexOf( '.' ) + 1 );
    }

    /**
     * Throws StringIndexOutOfBoundsException for an empty string.
     */
    public static String lowerFirstLetter( String s ) {
        return s.substring( 0, 1 ).toLowerCase() + s.substring( 1 );
    }

    /**
     * Removes at most one trailing lowercase s: Domains becomes Domain, while Product stays
     * Product.
     */
    public static String removeLast_s( String s ) {
        if ( s.endsWith( "s" ) ) {
            return s.substring( 0, s.length() - 1 );
        }
        return s;
    }


    static final HashSet HS_DOS = new HashSet();

    static {
        HS_DOS.add( DomainDO.class );
        HS_DOS.add( ApplianceProductDO.class );
        HS_DOS.add( ProductBindingDO.class );
        HS_DOS.add( AccountBindingDO.class );
    }

    /**
     * Names of fields, in the form DoName.FieldName, that generateFieldRepresentations marks
     * read-only.
     */
    static final HashSet HS_READ_ONLY = new HashSet();
}
