/*
 * Holds an algorithm's Java source text and compiles it with the external compiler at
 * Configuration.javaCompilerPath, working in Configuration.temporaryDir. The class name is cut
 * from the text between the first "class" and the first "extends"; it names both the .java file
 * and the class to load. After Compile, a FileClassLoader for the output produces instances;
 * without one, GetDistributedAlgorithm returns a plain DistributedAlgorithm. The loader is
 * transient, so after deserialization it is null until Compile runs again.
 */
package algorithm;

import java.io.File;
import java.io.Serializable;

import other.Configuration;
import other.FileClassLoader;
import other.Functions;
import other.Global;

public class SourceCode implements Serializable
{
  protected String code="";
  protected transient FileClassLoader fileClassLoader=null;
  protected String compilationError="";

  public SourceCode()
  {
    SetCode(GetEmptyAlgorithm());
  }

  public String GetCode()
  {
    return code;
  }
  
  public void SetCode(String code)
  {
    this.code=code;
  }

  /**
   * With the default template, the text between "class" and "extends" trims to "MyAlgorithm". Only
   * the first occurrence of each word counts.
   */
  public String GetSourceCodeClassName()
  {
    try
    {
      if(code==null)return null;
      String s1="class";
      String s2="extends";
      int pos1=code.indexOf(s1);
      int pos2=code.indexOf(s2);
      String res;
      // Gives null when either word is missing, or when "extends" starts before "class" ends.
      if(pos1<=-1||pos2<=-1||pos1+s1.length()>pos2)return null;
      res=code.substring(pos1+s1.length(),pos2);
      res=res.trim();
      return res;
    }
    catch(Exception e)
    {
      Global.errorLog.Write("Error: algorithm->SourceCode->GetSourceCodeClassName",e);
      return null;
    }
  }

  protected void SaveSourceCode()
  {
    try
    {
      if(code!=null)
        Functions.SaveToFile(code,new File(Configuration.temporaryDir+"/"+GetSourceCodeClassName()+".java"));
    }
    catch(Exception e)
    {
      Global.errorLog.Write("Error: algorithm->SourceCode->SaveSourceCode",e);
    }

  }

  public boolean Compile()
  {
    try
    {
      compilationError="";
      try
      {
        // The directory is wiped on each compile, and failures here are ignored.
        Functions.DeleteDirectory(new File(Configuration.temporaryDir));
        new File(Configuration.temporaryDir).mkdirs();
      }
      catch(Exception e){}
      String sourceCodeClassName=GetSourceCodeClassName();
      // Without a class name the compiler never runs, so compilationError stays empty even though
      // the result is false.
      if(sourceCodeClassName==null)return false;
      SaveSourceCode();
      try
      {
        // Removes any earlier class file so the loader below only sees this run's output.
        new File(Configuration.temporaryDir+"/"+sourceCodeClassName+".class").delete();
      }
      catch (Exception e2){}
      Process p=Runtime.getRuntime().exec(new String[]{new File(Configuration.javaCompilerPath).getAbsolutePath(),
            new File(Configuration.temporaryDir+"/"+sourceCodeClassName+".java").getAbsolutePath(),
            "-classpath",
            new File(Configuration.programPath).getAbsolutePath()}
      );
      // Stderr is read to its end while the compiler runs, so a full pipe cannot block it, and
      // kept as the compilation error.
      compilationError=Functions.ReadStream(p.getErrorStream());
      p.waitFor();
      // The loader is replaced even when compilation failed.
      FileClassLoader fcl=new FileClassLoader(new File(Configuration.temporaryDir+"/"+sourceCodeClassName+".class"),sourceCodeClassName);
      fileClassLoader=fcl;
      // Success is judged by the loader's check of the class file, not by the compiler's exit
      // code.
      return fcl.IsFileOk();
    }
    catch(Exception e)
    {
      Global.errorLog.Write("Error: algorithm->SourceCode->Compile",e);
      return false;
    }
  }

  public String GetCompilationError()
  {
    return compilationError;
  }

  public DistributedAlgorithm GetDistributedAlgorithm() throws Exception
  {
    if(fileClassLoader!=null)
      return (DistributedAlgorithm)fileClassLoader.GetNewInstance();
    else
      return new DistributedAlgorithm();
  }

  public static String GetEmptyAlgorithm()
  {
    // Default text for a new algorithm; it declares a class that GetSourceCodeClassName can parse.
    String s="import algorithm.DistributedAlgorithm;\r"+
             "import algorithm.MessageReceivedListener;\r" +
             "import network.Message;\r\r"+
             "public class MyAlgorithm extends DistributedAlgorithm\r"+
             "{\r"+
             "  \r"+
             "  public void Run()\r"+
             "  {\r"+
             "    \r"+
             "  }\r"+
             "  \r"+
             "}";
    return s;
  }  
}
