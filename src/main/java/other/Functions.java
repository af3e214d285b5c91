package other;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * Class of static helper functions
 */
public class Functions {
    /**
     * Decimal point
     */
    protected static String point = null;

    /**
     * not word delimiters in some algorithms
     */
    protected static String notWordDelimiters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Function converts string to integer
     * @param s
     * @return integer value, or 0 if conversion fails
     */
    public static int intVal(String s){
        // Anything unparsable, including null or " 12" with a space, gives 0.
        return intValDef(s, 0);
    }

    /**
     * Function converts string to integer with specific default value
     * @param s
     * @param defaultValue
     * @return integer value, or default value if conversion fails
     */
    public static int intValDef(String s, int defaultValue){
        try{
            return Integer.valueOf(s);
        } catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * Function converts string to double value
     * @param s
     * @return double value, or 0 if conversion fails
     */
    public static Double DoubleVal(String s){
        return DoubleValDef(s, 0.0);
    }


    /**
     * Function converts string to double value with specific default value
     * @param s
     * @param defaultValue
     * @return double value, or default value if conversion fails
     */
    public static Double DoubleValDef(String s, double defaultValue){
        try{
            // The locale's decimal separator is turned into a dot first. So "1,5" under a comma
            // locale becomes 1.5. An empty result from the conversion makes valueOf throw, which
            // returns defaultValue.
            s = StringToDoubleString(s);
            return Double.valueOf(s);
        } catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * Function converts string to Boolean value
     * @param s
     * @return Boolean value
     */
    public static Boolean BooleanVal(String s){
        return BooleanValDef(s, false);
    }


    /**
     * Function converts string to Boolean value with specific default value
     * @param s
     * @param defaultValue
     * @return Boolean value, or default value if conversion fails
     */
    public static Boolean BooleanValDef(String s, boolean defaultValue){
        try{
            // Boolean.valueOf does not throw. Any text other than "true", ignoring case, yields
            // false.
            return Boolean.valueOf(s);
        } catch (Exception e){
            return defaultValue;
        }
    }


    /**
     * Function converts String with native decimal separator to neutral (dot) separator
     * @param t
     * @return converted string
     */
    public static String StringToDoubleString(String t){
        try{
            // The separator is computed once and cached in point.
            if (point == null) DeterminePoint();
            // Every occurrence of the separator's first character is replaced.
            return t.replace(point.charAt(0), '.');
        } catch (Exception e){
            Global.errorLog.Write("Other->Functions->StringToDoubleString", e);
            return "";
        }
    }


    /**
     * Function determines decimal delimiter
     */
    protected static void DeterminePoint(){
        // The default-locale format of 1.1 is "1" + separator + "1", so index 1 holds the
        // separator, for example "1,1" gives ",".
        Double d = new Double(1.1);
        DecimalFormat df = new DecimalFormat();
        String t = df.format(d);
        point = t.substring(1, 2);
    }


    /**
     * This function joins strings from array with delimiter between them
     * @param delimiter - delimiter, which should be set between each string
     * @param objects - strings array
     * @return string with separated string
     */
    public static String Implode(String delimiter, Object[] objects) {
        try {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < objects.length; i++) {
                // The delimiter follows every item and the last one is cut off. For example, ","
                // with {"a","b"} builds "a,b," and returns "a,b". A null item is logged and gives
                // "".
                buf.append(objects[i].toString());
                buf.append(delimiter);
            }
            if (buf.length() <= 0) return "";
            return buf.substring(0, buf.length() - delimiter.length());
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->Implode", e);
            return "";
        }
    }


    /**
     * Function splits text into array with respect to provided delimiter
     * @param delimiter - delimiter, which is used to split string
     * @param s - text, which should be split into lines
     * @return array with splitted lines
     */
    public static String[] Explode(String delimiter, String s) {
        try {
            int pos, prevPos;
            LinkedList<String> list = new LinkedList<String>();
            prevPos = 0;
            pos = 0;

            // Empty pieces between adjacent delimiters are kept, but a trailing empty piece is
            // dropped. For example, ",", "a,,b," gives {"a","","b"}.
            while ((pos = s.indexOf(delimiter, prevPos)) > -1) {
                list.add(s.substring(prevPos, pos));
                prevPos = pos + delimiter.length();
            }

            if (prevPos < s.length()) list.add(s.substring(prevPos, s.length()));

            return list.toArray(new String[0]);
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->Explode", e);
            return new String[0];
        }
    }


    /**
     * Counts number of substring occurances in text.
     * @param text
     * @param substring
     * @return number of substring occurances in text
     */
    public static int CountOccurances(String text, String substring) {
        try {
            int res;
            int pos, prevPos;
            res = 0;
            prevPos = 0;
            pos = 0;

            // Matches do not overlap. For example, "aa" in "aaa" counts 1.
            while ((pos = text.indexOf(substring, prevPos)) > -1) {
                res++;
                prevPos = pos + substring.length();
            }

            return res;
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->CountOccurances", e);
            return 0;
        }
    }


    /**
     * Returns list of substring's occurances in current text
     * @param text
     * @param substring
     * @return positions of occurances, which are not part of a longer word
     */
    public static LinkedList<Integer> GetSubstringPositions(String text, String substring){
        try{
            boolean ok;
            int pos;
            LinkedList<Integer> list = new LinkedList<>();
            pos = 0;

            while ((pos = text.indexOf(substring, pos)) > -1) {
                ok = true;
                // A match is accepted only if the characters on both sides are absent from
                // notWordDelimiters. For example, "a" in "a+ab" gives only position 0.
                ok &= (pos == 0 || notWordDelimiters.indexOf(text.substring(pos-1, pos)) == -1);
                ok &= (pos + substring.length() >= text.length() || notWordDelimiters.indexOf(text.substring(pos + substring.length(), pos + substring.length()+1)) == -1);
                if (ok) list.add(pos);
                // The search resumes after the whole match, so overlapping matches are skipped.
                pos += substring.length();
            }

            return list;
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->GetSubstringPositions", e);
            return new LinkedList<>();
        }
    }


    /**
     * Function reads datafile
     * @param file - file to read
     * @return file content
     */
    public static String ReadFile(File file) {
        try {
            StringBuffer buf = new StringBuffer();
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            // Every line, the last included, ends with "\r" whatever terminator the file used. On
            // error the result is null.
            while (br.ready()) {
                buf.append(br.readLine());
                buf.append("\r");
            }

            br.close();
            isr.close();
            fis.close();

            return buf.toString();
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->ReadFile", e);
            return null;
        }
    }


    /**
     * Function reads stream from input stream
     * @param in input stream
     * @return text from stream
     */
    public static String ReadStream(InputStream in) {
        try {
            StringBuffer buf = new StringBuffer();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                buf.append(line);
                // Lines end with "\n" here, unlike ReadFile.
                buf.append("\n");
            }
            br.close();
            isr.close();
            return buf.toString();
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->ReadStream", e);
            return null;
        }
    }


    /**
     * Function saves string to file
     * @param text - text, which should be saved to file
     * @param file - file, to which we are going to save data
     */
    public static void SaveToFile(String text, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The file is overwritten and the text is encoded with the platform default charset.
            fos.write(text.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Global.errorLog.Write("Other->Functions->SaveToFile", e);
        }
    }
    
    /**
     * Recursively deletes directory with its content
     * @param path - directory to delete
     * @return true, if the directory itself was deleted
     */
    public static boolean DeleteDirectory(File path) {
        if( path.exists() ) {
          File[] files = path.listFiles();
          // A failed delete of a child is ignored. Only the final delete of path decides the
          // result, and a missing path returns false.
          for(int i=0; i<files.length; i++) {
             if(files[i].isDirectory()) {
                 DeleteDirectory(files[i]);
             }
             else {
               files[i].delete();
             }
          }
        }
        return( path.delete() );
      }
}
