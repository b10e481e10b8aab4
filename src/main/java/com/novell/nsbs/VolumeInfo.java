package com.novell.nsbs;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.jclient.NDSNamespaceImpl;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class VolumeInfo 
{
    String	name;
    String	dsName;
    long	sizeKBytes;  //total size in KiloBytes
    long	availableKBytes;
    static boolean debug = false;

    /**
     * Get the list of volume information for the specified server.  
     * Uses a <code>SessionManager</code> object created from 
     * a new <code>SessionEnv</code>.
     * See {@link com.novell.service.session.SessionManager SessionManager},
     * {@link com.novell.service.session.SessionEnv SessionEnv},
     * and {@link com.novell.service.session.SessionManagerFactory SessionManagerFactory}
     *
     * @param serverName the name of the server from which to get volume information.
     *
     * @see #getVolumeList(String, SessionManager)
     *
     */
    public static List getVolumeList(String serverName) 
	throws NamingException, SessionException
    {
	// Each call builds a fresh environment and asks the factory for a session manager.
	SessionEnv environment = new SessionEnv();
	SessionManager sessionManager = SessionManagerFactory.getSessionManager(environment);

	return getVolumeList(serverName, sessionManager);
    }

    /**
     * Get the list of volume information for the specified server.
     *
     * @param serverName the name of the server from which to get volume information.
     * @param sessionManager the <code>SessionManager</code> object.
     *
     * @see #getVolumeList(String)
     *
     */
    public static List getVolumeList(String serverName, SessionManager sessionManager) 
	throws NamingException, SessionException
    {
	List volumes = new ArrayList();
	NumberFormat nf = NumberFormat.getInstance();

	// first list volumes in root:
	Hashtable env = new Hashtable();
	env.put(Context.INITIAL_CONTEXT_FACTORY,
	    "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
	// The caller's session manager goes into the naming environment so the file-system context
	// works through that session.
	env.put("java.naming.session.manager", sessionManager);
	env.put(Context.PROVIDER_URL, serverName);
	DirContext context = new InitialDirContext(env);

	// An empty name lists the root of the server given as the provider URL. The listing and the
	// context are closed in the end.
	NamingEnumeration vols = context.list("");
	try {
	for(;vols.hasMoreElements();)
	{
	    NameClassPair pair = (NameClassPair)vols.nextElement();
	    String name = pair.getName();
	    // Root entries whose names start with '_' or contain '+' are skipped and never reported as
	    // volumes.
	    if (name != null 
		&& name.charAt(0) != '_'
		&& name.indexOf('+') == -1)
	    {
		Attributes attrs = context.getAttributes(name, new String[]{"Volume Information"});
		Attribute attr = attrs.get("Volume Information");
		// Entries without volume information are left out, so the result may hold fewer items than
		// the root listing.
		if (attr == null || attr.size() == 0) {
		    continue;
		}
		VolumeInformation vi = (VolumeInformation)attr.get();

		String dsName = vi.getDirectoryServicesName();
		long sizeOfCluster = sizeOfClusters(
					vi.getSectorsPerCluster(),
					vi.getSectorSize());

		// Calculate total freespace (in no of clusters)
		long  numClusters = vi.getFreeClusters() 
			+ vi.getSubAllocFreeableClusters() 
			+ (vi.getFreeableLimboSectors() / vi.getSectorsPerCluster());
		// Limbo sectors count only as whole clusters, so 100 limbo sectors at 64 per cluster add 1
		// cluster. The product is in KB because sizeOfCluster is.
		long available = sizeOfCluster * numClusters;  //in KBytes

		// set the info in a vol object
		VolumeInfo svi = new VolumeInfo();
		svi.name = vi.getVolName();
		svi.dsName = dsName;
		svi.sizeKBytes = vi.getVolSizeInClusters()*sizeOfCluster;
		svi.availableKBytes = available;
		volumes.add(svi);

		if (debug) {
		    System.out.println("Volume: " + (dsName));
		    System.out.println("Size Of Cluster: " + (sizeOfCluster));
		    System.out.println("Free Clusters: " + (vi.getFreeClusters()));
		    System.out.println("Freeable subAlloced Clusters: " + (vi.getSubAllocFreeableClusters()));
		    System.out.println("Freeable Limbo Clusters: " + (vi.getFreeableLimboSectors()/vi.getSectorsPerCluster()));
		    System.out.println("Available: " + (available));
		    System.out.println("Available Formatted: " + (nf.format(available)));
		}
	    }
	}
	}
	finally {
	    vols.close();
	    context.close();
	}
	return volumes;
    }

	    
    /* sectorsPerCluster: no of sectors per cluster, ie. 64
     * bytesPerSector: size in bytes, ie. 512 (0 is treated as 512)
     * return total cluster size in KBytes
     */
    static long sizeOfClusters(long sectorsPerCluster, long bytesPerSector)
    {
	// Sizes are in whole KB and integer division truncates. With 2048-byte sectors and 8 sectors
	// per cluster this gives 8 * 2 = 16 KB.
	if (bytesPerSector >= 1024) {
	    return sectorsPerCluster * (bytesPerSector / 1024);
	} 

	if (bytesPerSector == 0) {
	    bytesPerSector = 512;
	} 
	// Sectors smaller than 1 KB are grouped per KB. With 512-byte sectors and 64 sectors per
	// cluster this gives 64 / (1024 / 512) = 32 KB.
	return sectorsPerCluster/(1024/bytesPerSector);
    }


    public static void main(String[] args) throws Exception
    {
	if(args.length < 1)
	{
	    System.out.println("Usage: java ServerVolumeInfo <server name>\n");
	    System.exit(0);
	}

	// authenticate to NDS before reading volume sizes
	NDSNamespace ndsns = new NDSNamespaceImpl();
	ndsns.authenticate("operator.example", 
			    "203.0.113.56",
			    "<password>");

	List volumes = VolumeInfo.getVolumeList(args[0]);
	for (int i=0; i<volumes.size(); i++) {
	    VolumeInfo vol = (VolumeInfo)volumes.get(i);
	    System.out.println("Volume "+vol.name);
	    System.out.println("   dsname "+vol.dsName);
	    System.out.println("   sizeKBytes "+vol.sizeKBytes);
	    System.out.println("   availableKBytes "+vol.availableKBytes);
	}
    }
}
