/*
 * Stores named groups of Algorithm objects and saves them to, or loads them from, the file at
 * Configuration.algorithmFile. The file holds the collection followed by the compiler path, and
 * loading reads them back in that order before calling Repair. A missing file, or any failure
 * while loading, gives a new collection with one group named "Algorithm collection 1" holding one
 * default Algorithm. Every add and delete builds resized copies of the arrays. Most index-based
 * methods quietly ignore indexes that are out of range.
 */
package algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import network.LinkMessage;

import other.Configuration;

public class AlgorithmsCollection implements Serializable
{
  /**
   * The outer index picks a group and the inner index an algorithm within it. Its length always
   * matches collectionNames, so the two arrays are indexed together.
   */
  private Algorithm algorithms[][] = new Algorithm[1][1];
  private String collectionNames[] = new String[]{"Algorithm collection 1"};

  /**
   * This is the only way to get an instance, because the constructor is private.
   */
  public static AlgorithmsCollection CreateAlgorithmsCollection()
  {
    try
    {
      File file = new File(Configuration.algorithmFile);
      // When the file does not exist, the try body is skipped and control reaches the default
      // collection below.
      if(file.exists())
      try (FileInputStream fis = new FileInputStream(file))
      {
        ObjectInputStream ois = new ObjectInputStream(fis);
        AlgorithmsCollection res = (AlgorithmsCollection) ois.readObject();
        // The second object in the stream is the compiler path, so this read must match the write
        // order in Save.
        Configuration.javaCompilerPath = (String) ois.readObject();
        ois.close();
        fis.close();
        res.Repair();
        return res;
      }
    } catch(Exception e)
    {
    }
    // Reached both when the file is missing and after any swallowed exception, such as a class
    // mismatch during reading.
    return new AlgorithmsCollection();
  }

  private AlgorithmsCollection()
  {
    algorithms[0][0] = new Algorithm();
  }
  
  public void Save()
  {
    try (FileOutputStream fos=new FileOutputStream(Configuration.algorithmFile))
    {      
      ObjectOutputStream oos=new ObjectOutputStream(fos);     
      oos.writeObject(this);
      // Written after the collection, in the order CreateAlgorithmsCollection reads them.
      oos.writeObject(Configuration.javaCompilerPath);
      oos.close();
      fos.close();
    } catch (Exception e)
    {
      // Errors are only printed, and the caller gets no signal that saving failed.
      e.printStackTrace();
    }    
  }
  
  public void Repair()
  {
    // The static LinkMessage repair runs once, before any algorithm is repaired.
    LinkMessage.Repair();
    for (int i = 0; i < algorithms.length; i++)
    {
      for (int j = 0; j < algorithms[i].length; j++)
      {
        algorithms[i][j].Repair();
      }
    }
  }
  
  public String[] GetAlgorithmsCollectionList()
  {
    // Returns the internal array itself, so changes made by the caller alter the stored names.
    return collectionNames;
  }
  
  public int NewAlgorithmsCollection(String name)
  {
    // The new group goes at the end, so its index is the old length; for example, with 2 groups it
    // returns 2.
    int pos = algorithms.length;
    Algorithm newAlgorithms[][] = new Algorithm[algorithms.length + 1][];
    String[] newNames = new String[collectionNames.length + 1];
    for (int i = 0; i < algorithms.length; i++)
    {
      newAlgorithms[i] = algorithms[i];
      newNames[i] = collectionNames[i];
    }
    newNames[pos] = name;
    // A new group starts with zero algorithms, unlike the default group built in the constructor.
    newAlgorithms[pos] = new Algorithm[0];
    algorithms = newAlgorithms;
    collectionNames = newNames;
    return pos;
  }
  
  public void RenameAlgorithmsCollection(int algorithmsCollectionIndex, String newName)
  {
    if (algorithmsCollectionIndex >= 0 && algorithmsCollectionIndex < collectionNames.length)
      collectionNames[algorithmsCollectionIndex] = newName;
  }
  
  public void DeleteAlgorithmsCollection(int algorithmsCollectionIndex)
  {
    // The removed group's name is dropped together with its algorithms, which keeps both arrays
    // the same length; for example, [A,B,C] with index 1 becomes [A,C].
    if (algorithms.length > 0)
    {
      Algorithm newAlgorithms[][] = new Algorithm[algorithms.length - 1][];
      String[] newNames = new String[collectionNames.length - 1];
      int pos = 0;
      for (int i = 0; i < algorithms.length; i++)
      {
        if (i != algorithmsCollectionIndex)
        {
          newAlgorithms[pos] = algorithms[i];
          newNames[pos] = collectionNames[i];
          pos++;
        }
      }
      algorithms = newAlgorithms;
      collectionNames = newNames;
    }
  }
  
  public int NewAlgorithm(int algorithmsCollectionIndex, String name)
  {
    // Stays -1 when the group index is invalid, which tells the caller nothing was added.
    int pos = -1;
    if (algorithmsCollectionIndex >= 0 && algorithmsCollectionIndex < algorithms.length)
    {
      Algorithm newAlgorithms[] = new Algorithm[algorithms[algorithmsCollectionIndex].length + 1];
      pos = algorithms[algorithmsCollectionIndex].length;
      for (int i = 0; i < algorithms[algorithmsCollectionIndex].length; i++)
      {
        newAlgorithms[i] = algorithms[algorithmsCollectionIndex][i];
      }
      newAlgorithms[pos] = new Algorithm();
      newAlgorithms[pos].name = name;
      algorithms[algorithmsCollectionIndex] = newAlgorithms;
    }
    return pos;
  }
  
  public void RenameAlgorithm(int algorithmsCollectionIndex, int algorithmIndex, String newName)
  {
    if (algorithmsCollectionIndex >= 0 && algorithmsCollectionIndex < algorithms.length)
      if (algorithmIndex >= 0 && algorithmIndex < algorithms[algorithmsCollectionIndex].length)
        algorithms[algorithmsCollectionIndex][algorithmIndex].name = newName;
  }
  
  public void DeleteAlgorithm(int algorithmsCollectionIndex, int algorithmIndex)
  {
    if (algorithmsCollectionIndex >= 0 && algorithmsCollectionIndex < algorithms.length)
      if (algorithmIndex >= 0 && algorithmIndex < algorithms[algorithmsCollectionIndex].length)
      {
        // Built one shorter, and entries after algorithmIndex shift down by one.
        Algorithm newAlgorithms[] = new Algorithm[algorithms[algorithmsCollectionIndex].length - 1];
        int pos = 0;
        for (int i = 0; i < algorithms[algorithmsCollectionIndex].length; i++)
          if (i != algorithmIndex)
          {
            newAlgorithms[pos] = algorithms[algorithmsCollectionIndex][i];
            pos++;
          }
        algorithms[algorithmsCollectionIndex] = newAlgorithms;
      }
  }
  
  public String[] GetAlgorithmList(int algorithmsCollectionIndex)
  {
    // Names come out in array order, so a position here is the algorithmIndex to pass to
    // GetAlgorithm.
    String res[] = new String[algorithms[algorithmsCollectionIndex].length];
    for (int i = 0; i < algorithms[algorithmsCollectionIndex].length; i++)
    {
      res[i] = algorithms[algorithmsCollectionIndex][i].name;
    }
    return res;
  }
  
  public Algorithm GetAlgorithm(int algorithmsCollectionIndex, int algorithmIndex)
  {
    if (algorithmsCollectionIndex >= 0 && algorithmsCollectionIndex < algorithms.length)
      if (algorithmIndex >= 0 && algorithmIndex < algorithms[algorithmsCollectionIndex].length)
      {
        return algorithms[algorithmsCollectionIndex][algorithmIndex];
      }
    // Returned when either index is out of range.
    return null;
  }
}
