package other;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * File class loader is used for loading and instantiation of dynamic compiled algorithms.
 */
public class FileClassLoader extends ClassLoader{

    private File filename = null;
    private Class mainClazz = null;
    private byte[] fileContent = new byte[0];
    private boolean isFileOk = true;
    private String className = null;
    private HashMap<String, Class> allClasses = new HashMap<>();

    /**
     * Constructor of filename class loader.
     * @param filename - name with path of class file
     * @param className - name of classs
     */
    public FileClassLoader(File filename, String className){
        try{
            this.filename = filename;
            this.className = className;

            // Every class file in temporaryDir is defined, not only the given file. The main class
            // is picked from them afterwards.
            LoadClassesFromDirectory(new File(Configuration.temporaryDir));

            // The lookup key is the file name without ".class", so it must match the key LoadClass
            // stored.
            mainClazz = allClasses.get(filename.getName().replace(".class", ""));
            if (mainClazz == null) isFileOk = false;
        } catch (Exception e){
            isFileOk = false;
        }
    }

    private void LoadClassesFromDirectory(File directory){
        int i;

        File[] files = directory.listFiles();
        // listFiles returns null for a missing directory. The resulting exception is caught in the
        // constructor and sets isFileOk to false.
        for (i = 0; i < files.length; i++){
            if (files[i].isFile() && files[i].getName().indexOf(".class") > -1){
                LoadClass(files[i]);
            }
        }

    }

    private void LoadClass(File filename){
        try{
            InputStream inputStream;

            inputStream = new FileInputStream(filename);
            int fileSize = (int)filename.length();
            this.fileContent = new byte[fileSize];
            inputStream.read(this.fileContent, 0, fileSize);
            inputStream.close();
            // Classes are keyed by file name without ".class". One failing file marks the loader
            // not OK, but the classes loaded before it stay.
            allClasses.put(filename.getName().replace(".class", ""), defineClass(filename.getName().replace(".class", ""), this.fileContent, 0, this.fileContent.length));
        } catch (Exception e){
            isFileOk = false;
        }
    }

    @Override
    public Class findClass(String name){
        // An unknown name yields null instead of throwing ClassNotFoundException.
        return allClasses.get(name);
    }

    /**
     * Checks, if compiled class was successfully loaded
     * @return true - if loading was successful, false - otherwise
     */
    public boolean IsFileOk(){
        return isFileOk;
    }

    /**
     * Creates new instance of loaded algorithm.
     * @return - new instance of loaded algorithm.
     * @throws java.lang.Exception
     */
    public Object GetNewInstance() throws Exception{
        // Call only when IsFileOk is true, because mainClazz is null when the main class was not
        // found.
        if (this.filename != null){
            return mainClazz.newInstance();
        }
        else return null;
    }
}
