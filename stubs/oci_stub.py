"""Stand-in for the Oracle Cloud (OCI) API, for trying and testing compute-cli on this machine.

It is not Oracle Cloud: one HTTPS server on 127.0.0.1:443 that answers the compute, block storage
and identity operations the program calls, under /20160918, keeping its resources in memory.
A new resource reads back once in its passing state and then in its final one; DELETE turns an
instance TERMINATED and an attachment DETACHING, then DETACHED; a DETACHED one answers 409.
Requests are not signature-checked.
Started by stubs/start.sh, which makes its certificate.

Usage: python3 oci_stub.py CERT KEY
"""
import datetime
import json
import ssl
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

# collection name -> ocid kind, passing state, final state
KINDS = {
    "volumes": ("volume", "PROVISIONING", "AVAILABLE"),
    "instances": ("instance", "PROVISIONING", "RUNNING"),
    "volumeAttachments": ("volumeattachment", "ATTACHING", "ATTACHED"),
}
PAGING = {"limit", "page", "sortBy", "sortOrder"}
store = {name: {} for name in KINDS}


def read(resource, moves=True):
    """Returns what a read shows now, and moves the resource on to its next state."""
    shown = {k: v for k, v in resource.items() if not k.startswith("_")}
    if moves and resource.get("_next"):
        resource["lifecycleState"] = resource.pop("_next")
    return shown


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, status, body=None):
        data = b"" if body is None else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("opc-request-id", uuid.uuid4().hex)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def not_found(self):
        self.answer(404, {"code": "NotAuthorizedOrNotFound", "message": "no such resource: " + self.path})

    def route(self):
        url = urlsplit(self.path)
        parts = url.path.strip("/").split("/")
        if parts[0] != "20160918" or len(parts) not in (2, 3):
            return None, None, None
        return parts[1], (parts[2] if len(parts) == 3 else None), dict(parse_qsl(url.query))

    def do_GET(self):
        name, rid, query = self.route()
        if name == "availabilityDomains" and rid is None:
            self.answer(200, [{"name": "Uocm:US-ASHBURN-AD-%d" % n, "id": "ocid1.availabilitydomain.oc1..ad%d" % n,
                               "compartmentId": query.get("compartmentId")} for n in (1, 2, 3)])
        elif name not in store:
            self.not_found()
        elif rid is None:
            wanted = {k: v for k, v in query.items() if k not in PAGING}
            self.answer(200, [read(r) for r in list(store[name].values())
                              if all(str(r.get(k)) == v for k, v in wanted.items())])
        elif rid in store[name]:
            self.answer(200, read(store[name][rid]))
        else:
            self.not_found()

    def do_POST(self):
        name, rid, _ = self.route()
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if name not in store or rid is not None:
            return self.not_found()
        kind, passing, final = KINDS[name]
        if name == "instances":
            body.pop("createVnicDetails", None)
            body["region"] = "us-ashburn-1"
        elif name == "volumeAttachments":
            instance = store["instances"].get(body.get("instanceId"))
            if instance is None or body.get("volumeId") not in store["volumes"]:
                return self.not_found()
            body["attachmentType"] = body.pop("type", None)
            body["compartmentId"] = instance["compartmentId"]
            body["availabilityDomain"] = instance["availabilityDomain"]
        elif name == "volumes":
            body["sizeInMBs"] = body.get("sizeInGBs", 0) * 1024
        resource = dict(body, id="ocid1.%s.oc1.iad.%s" % (kind, uuid.uuid4().hex), lifecycleState=passing,
                        timeCreated=datetime.datetime.utcnow().strftime("%Y-%m-%dT%H:%M:%S.000Z"), _next=final)
        store[name][resource["id"]] = resource
        self.answer(200, read(resource, moves=False))

    def do_DELETE(self):
        name, rid, _ = self.route()
        resource = store.get(name, {}).get(rid)
        if resource is None or name == "volumes":
            return self.not_found()
        if resource["lifecycleState"] == "DETACHED":
            return self.answer(409, {"code": "Conflict", "message": "volume attachment is already DETACHED"})
        if name == "instances":
            resource.update(lifecycleState="TERMINATED", _next=None)
        else:
            resource.update(lifecycleState="DETACHING", _next="DETACHED")
        self.answer(204)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
