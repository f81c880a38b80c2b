package art.library.osm.geom;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

@JsonRootName(value = "linegeolist")
public class LineGEOList {
	
	public List<LineGEO> lLines = new ArrayList<LineGEO>();
	public double offset = 0;
	
	
	@JsonIgnore
	public void desplazar(double distance) {
	

		// Crear lineas paralelas
		List<LineGEO> lines = new ArrayList<LineGEO>();
		for (LineGEO line : lLines) {
			lines.add(line.paralela(distance));
		}
		
		// encontrar intersecciones
		for(int i=0;i<lines.size()-1;i++) {
			
			LineGEO line1 = lines.get(i);
			LineGEO line2 = lines.get(i+1);
			
			// The intersection replaces the nearer end of both lines, so the offset lines join.
			Point2D P = LineGEO.interseccion(line1, line2);
			line1.substituir(P);
			line2.substituir(P);
			
		}
		
		
		//hacer un nuevo linestring
		
		lLines = lines;
		
	}
	

	
	
	
}
