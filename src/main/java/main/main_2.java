package main;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.data.Protocol;
import org.restlet.resource.Directory;

public class main_2 {
	public static void main(String[] args) throws Exception {
		Component component = new Component();
		// restlet 请求入口
		component.getServers().add(Protocol.HTTP, 8124);
		component.getDefaultHost().attach("/init", new application());
		String ROOT_URI = "file:///c:/restletRoot/";
		component.getClients().add(Protocol.FILE);
		Application application = new Application() {
			@Override
			public Restlet createInboundRoot() {
				return new Directory(getContext(), ROOT_URI);
			}
		};
		component.getDefaultHost().attach(application);
		component.start();
	}

}
