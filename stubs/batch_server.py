#!/usr/bin/env python3
"""Stand-in for the batch server that receives the tracker's pings; the real one can't be had here.

python3 stubs/batch_server.py PORT: on 127.0.0.1:PORT, a POSTed JSON array of pings is printed and
answered 200; any other body gets 400.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class BatchHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            pings = json.loads(body)
        except ValueError:
            pings = None
        ok = isinstance(pings, list) and all(isinstance(p, dict) for p in pings)
        if ok:
            for p in pings:
                print("ping", *("%s=%s" % (k, p.get(k)) for k in ("userId", "trackingId", "lat", "lon", "timestamp")))
            print("batch of %d pings" % len(pings), flush=True)
        self.send_response(200 if ok else 400)
        self.end_headers()


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), BatchHandler).serve_forever()
