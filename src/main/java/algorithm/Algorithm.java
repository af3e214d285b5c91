/*
 * Holds one algorithm's editable state: its networks, source code, visualization and visualization
 * data entries. The constructor fills each part through the Create factory methods, which
 * subclasses can override to supply other types. NewNetwork and DeleteNetwork never change the
 * networks array in place; they build a resized copy and swap it in. GetCopy makes a deep copy by
 * serializing the whole object in memory and reading it back, then calls Repair on the copy.
 */
package algorithm;

import form.AlgorithmForm;

import graphics.StandardVisualization;
import graphics.StandardVisualizationData;
import graphics.Visualization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JFrame;

import network.Network;

import other.Global;

public class Algorithm implements Serializable
{
  protected SourceCode sourceCode;
  protected Visualization visualization;
  public String name="algorithm";
  public int activatedVisualizationDataIndex=0;
  /**
   * Replaced by a new array on every add or delete, so a reference to the old array does not see
   * later changes.
   */
  public Network networks[];
  public int index;
  public int type;
  
  public StandardVisualizationData visualizationData[]=new StandardVisualizationData[0];
  
  /**
   * Used by both the constructor and NewNetwork, so an override changes every network this
   * algorithm creates.
   */
  public Network CreateNetwork(Algorithm alg)
  {
    return new Network(alg);
  }
  
  public SourceCode CreateSourceCode()
  {
    return new SourceCode();    
  }
  
  public Visualization CreateVisualization()
  {  
    return new StandardVisualization();
  }
  
  public String[] GetNetworkList()
  {
    String res[]=new String[networks.length];
    for(int i=0;i<networks.length;i++)res[i]=networks[i].GetName();
    return res;    
  }
    
  /**
   * An out-of-range index leaves the array unchanged. Otherwise later entries shift down; for
   * example, deleting index 1 from [a,b,c] gives [a,c].
   */
  public void DeleteNetwork(int index)
  {
    Network[] net=new Network[Math.max(networks.length-1,0)];
    if(index>=0&&index<networks.length)
    {
      int n=0;
      for(int i=0;i<networks.length;i++)
      {
        if(i!=index)
        {
          net[n]=networks[i];
          n++;            
        }
      }
      networks=net;
    }
  }
  
  /**
   * Appends at the end, so the new network's index is the old length; for example, with 2 networks
   * it lands at index 2.
   */
  public Network NewNetwork()
  { 
    Network[] net=new Network[networks.length+1];    
    System.arraycopy(networks,0,net,0,networks.length);
    net[net.length-1]=CreateNetwork(this);
    networks=net;
    return networks[networks.length-1];
  }
    
  public SourceCode GetSourceCode()
  {
    return sourceCode;
  }
  
  public Visualization GetVisualization()
  {
    return visualization;
  }
  public StandardVisualizationData GetActivatedVisualizationData()
  {
    // Returns null when the index is outside the array, for example index 0 when the array is
    // empty.
    if(activatedVisualizationDataIndex>=0&&activatedVisualizationDataIndex<visualizationData.length)return visualizationData[activatedVisualizationDataIndex];
    return null;
  }
  public Algorithm()
  {
    networks=new Network[1];    
    networks[0]=CreateNetwork(this);
    sourceCode=CreateSourceCode();
    visualization=CreateVisualization();
    visualizationData=new StandardVisualizationData[1];
    visualizationData[0]=new StandardVisualizationData();
  }
  public void OpenPropertiesForm(JFrame caller)
  {    
    AlgorithmForm frm=new AlgorithmForm(caller, this);
    frm.setVisible(true);
  }  
  
  /**
   * Run on freshly deserialized objects by GetCopy and by the collection's Repair, before they are
   * used.
   */
  public void Repair()
  {
    if(GetVisualization() instanceof StandardVisualization) ((StandardVisualization)GetVisualization()).Repair();
    for(int k=0; k<networks.length; k++)
      for(int l=0; l<networks[k].links.length; l++)
        networks[k].links[l].Repair();
  }
  
  /**
   * If serialization fails, the error is logged and this same object is returned, so the caller
   * may not get an independent copy.
   */
  public Algorithm GetCopy()
	{
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(this);
			ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(is);			
			Algorithm res = (Algorithm)ois.readObject();
      // The copy is repaired before it is returned, just as objects loaded from the file are.
      res.Repair();
			oos.close();
			os.close();
			ois.close();
			is.close();
			return res;
		} catch (Exception e)
		{
			Global.errorLog.Write("Error: algorithm->Algorithm->GetCopy",e);
			return this;
		}
	}  
}
