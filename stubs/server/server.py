#!/usr/bin/env python3
"""Stub server for the bribe-reporting app (Python 3 standard library only).

It stands in for the two web services the app calls:
  * the app's own backend (https://api.example/api/... and https://th.reportsite.example/api/...):
    categories, the bribes nearest a point, the map view's bribes and clusters, one bribe, a new
    bribe, star, flag and a bribe's comments;
  * the Google geocoding web service (https://maps.googleapis.com/maps/api/geocode/json): an
    address to places and a point to the nearest place, in that service's JSON shape.
The app reaches it when the JVM system property landavo.server points here, e.g.
-Dlandavo.server=http://127.0.0.1:8765: the app's Executor keeps each URL's path and swaps the
scheme, host and port.

Every answer is computed from the seed data in data/ and from the request. Bribes, stars and flags
sent while it runs are kept in memory only; a restart starts again from the seed data.

Usage: python3 stubs/server/server.py [PORT]     (listens on 127.0.0.1, port 8765 by default)
"""
import json
import math
import os
import re
import sys
import threading
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


CATEGORIES = load('categories.json')  # [{"id": 1, "name": "Police"}, ...]
BRIBES = load('bribes.json')          # stored fields; comment_count and relative_time are computed
COMMENTS = load('comments.json')      # [{"bribe": code, "comment": text}, ...]
PLACES = load('places.json')          # [{"name", "formatted_address", "lat", "lng"}, ...]
VOTES = {}                            # (code, "star" | "flag") -> count
LOCK = threading.Lock()


class HttpError(Exception):
    def __init__(self, status, message):
        Exception.__init__(self, message)
        self.status = status


def now():
    """Naive UTC, like the created dates."""
    return datetime.now(timezone.utc).replace(tzinfo=None)


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2)
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def relative_time(created):
    seconds = (now() - datetime.fromisoformat(created)).total_seconds()
    for size, unit in ((31536000, 'year'), (2592000, 'month'), (604800, 'week'),
                       (86400, 'day'), (3600, 'hour'), (60, 'minute')):
        if seconds >= size:
            n = int(seconds // size)
            return '%d %s%s ago' % (n, unit, '' if n == 1 else 's')
    return 'just now'


def bribe_json(b):
    code = b['code']
    return {
        'code': code, 'category': b['category_id'], 'category_id': b['category_id'],
        'comment': b['comment'], 'sum': b['sum'], 'currency': b['currency'],
        'location': b['location'], 'latitude': b['latitude'], 'longitude': b['longitude'],
        'comment_count': sum(1 for c in COMMENTS if c['bribe'] == code),
        'created': b['created'], 'relative_time': relative_time(b['created']),
        'stars': VOTES.get((code, 'star'), 0), 'flags': VOTES.get((code, 'flag'), 0),
    }


def all_bribes():
    with LOCK:
        return list(BRIBES)


def find_bribe(code):
    for b in all_bribes():
        if b['code'] == code:
            return b
    raise HttpError(404, 'no bribe with code %s' % code)


def categories(q):
    return 200, {'meta': {'total_count': len(CATEGORIES)}, 'objects': CATEGORIES}


def nearest_bribes(q):
    """?latitude&longitude&radius(km)&order_by=distance&offset&limit"""
    items = all_bribes()
    if 'latitude' in q and 'longitude' in q:
        lat, lng = float(q['latitude']), float(q['longitude'])
        dist = lambda b: distance_km(lat, lng, b['latitude'], b['longitude'])
        if 'radius' in q:
            items = [b for b in items if dist(b) <= float(q['radius'])]
        if q.get('order_by') == 'distance':
            items.sort(key=dist)
    if q.get('order_by') != 'distance':
        items.sort(key=lambda b: b['created'], reverse=True)
    offset, limit = int(q.get('offset', 0)), int(q.get('limit', 20))
    if offset < 0 or limit < 0:
        raise ValueError('negative offset or limit')
    page = items[offset:offset + limit]
    return 200, {'meta': {'offset': offset, 'limit': limit, 'total_count': len(items)},
                 'objects': [bribe_json(b) for b in page]}


def map_view(q):
    """Bribes inside the bounds, filtered, grouped on a grid of 60 px cells at this zoom."""
    ne_lat, ne_lng, sw_lat, sw_lng = (float(q[k]) for k in ('ne_lat', 'ne_lng', 'sw_lat', 'sw_lng'))
    zoom = min(max(int(float(q.get('zoom', 12))), 0), 21)
    cell = 360.0 / 2 ** zoom * 60 / 256
    category = str(int(q['category'])) if q.get('category') else None
    date_start = q.get('date_start', '')
    if date_start and not re.fullmatch(r'\d{4}-\d{2}-\d{2}', date_start):
        raise ValueError('date_start must be yyyy-MM-dd')

    def inside(b):
        lng = b['longitude']
        in_lng = sw_lng <= lng <= ne_lng if sw_lng <= ne_lng else (lng >= sw_lng or lng <= ne_lng)
        return sw_lat <= b['latitude'] <= ne_lat and in_lng

    cells = {}
    for b in all_bribes():
        if inside(b) and category in (None, b['category_id']) and b['created'][:10] >= date_start:
            key = (math.floor(b['latitude'] / cell), math.floor(b['longitude'] / cell))
            cells.setdefault(key, []).append(b)
    bribes, clusters = [], []
    for group in cells.values():
        if len(group) == 1:
            bribes.append(bribe_json(group[0]))
        else:
            clusters.append({
                'latitude': round(sum(b['latitude'] for b in group) / len(group), 6),
                'longitude': round(sum(b['longitude'] for b in group) / len(group), 6),
                'size': len(group)})
    return 200, {'objects': [{'bribes': bribes, 'clusters': clusters}]}


def get_bribe(q, code):
    return 200, bribe_json(find_bribe(code))


def create_bribe(q):
    """Form fields: category (or category_id), comment, sum, currency, location, latitude,
    longitude; user is accepted and ignored."""
    category = str(int(q.get('category') or q['category_id']))
    if category not in [str(c['id']) for c in CATEGORIES]:
        raise ValueError('unknown category %s' % category)
    lat, lng = float(q['latitude']), float(q['longitude'])
    if not (-90 <= lat <= 90 and -180 <= lng <= 180):
        raise ValueError('latitude or longitude out of range')
    b = {'category_id': category, 'sum': int(q['sum']), 'currency': q['currency'],
         'location': q.get('location', ''), 'latitude': lat, 'longitude': lng,
         'created': now().replace(microsecond=0).isoformat(), 'comment': q['comment']}
    with LOCK:
        b['code'] = str(max(int(x['code']) for x in BRIBES) + 1)
        BRIBES.append(b)
    return 201, bribe_json(b)


def vote(q, code, action):
    find_bribe(code)
    with LOCK:
        VOTES[(code, action)] = VOTES.get((code, action), 0) + 1
    return 200, {'status': 'ok'}


def comments(q):
    found = [c for c in COMMENTS if 'bribe' not in q or c['bribe'] == q['bribe']]
    return 200, {'meta': {'total_count': len(found)},
                 'objects': [{'bribe': c['bribe'], 'comment': c['comment']} for c in found]}


def geocode(q):
    """?address=text: places whose name or address contains it (exact names first);
    ?latlng=lat,lng: the nearest place within 20 km."""
    if 'address' in q:
        text = q['address'].strip().lower()
        found = [p for p in PLACES
                 if text and (text in p['name'].lower() or text in p['formatted_address'].lower())]
        found.sort(key=lambda p: p['name'].lower() != text)
    elif 'latlng' in q:
        lat, lng = (float(x) for x in q['latlng'].split(','))
        near = min(PLACES, key=lambda p: distance_km(lat, lng, p['lat'], p['lng']))
        found = [near] if distance_km(lat, lng, near['lat'], near['lng']) <= 20 else []
    else:
        return 200, {'results': [], 'status': 'INVALID_REQUEST'}
    return 200, {'results': [{'formatted_address': p['formatted_address'],
                              'geometry': {'location': {'lat': p['lat'], 'lng': p['lng']}}}
                             for p in found],
                 'status': 'OK' if found else 'ZERO_RESULTS'}


# (method, path without its trailing slash, handler); groups of the path go to the handler
ROUTES = [
    ('GET', r'/api/bribe_category', categories),
    ('GET', r'/api/bribe', nearest_bribes),
    ('POST', r'/api/bribe', create_bribe),
    ('GET', r'/api/bribe/([^/]+)', get_bribe),
    ('POST', r'/api/bribe/([^/]+)/(star|flag)', vote),
    ('GET', r'/api/get_map_view_bribes', map_view),
    ('GET', r'/api/comment', comments),
    ('GET', r'/maps/api/geocode/json', geocode),
]


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.answer('GET')

    def do_POST(self):
        self.answer('POST')

    def answer(self, method):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if method == 'POST':
            body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
            q.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        path = url.path.rstrip('/')
        try:
            for route_method, pattern, handler in ROUTES:
                m = re.fullmatch(pattern, path)
                if m and route_method == method:
                    status, result = handler(q, *m.groups())
                    break
            else:
                raise HttpError(404, 'no such resource: %s %s' % (method, url.path))
        except HttpError as e:
            status, result = e.status, {'error': str(e)}
        except (KeyError, ValueError) as e:
            status, result = 400, {'error': 'bad request: %s' % e}
        data = json.dumps(result).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass  # quiet: one request line each would drown test output


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    sys.stderr.write('stub server on http://127.0.0.1:%d\n' % port)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == '__main__':
    main()
